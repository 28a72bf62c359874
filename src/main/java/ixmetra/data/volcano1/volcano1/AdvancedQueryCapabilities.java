/*
 * Stores eleven boolean capability flags, each with a getter and a setter. Unlike the annotated
 * classes beside it, it has no SerializedName or Expose annotations, so Gson matches JSON keys to
 * these fields by their exact Java names.
 */
package ixmetra.data.volcano1.volcano1;

public class AdvancedQueryCapabilities {

    /**
     * Renaming any of these fields changes the JSON key it binds to. Primitive booleans default to
     * false, and Gson leaves a primitive unchanged on a JSON null, so a missing key and a null
     * both read back as false. Callers therefore cannot tell "absent" from "false".
     */
    private boolean supportsCountDistinct;
    private boolean supportsDistinct;
    private boolean supportsHavingClause;
    private boolean supportsOrderBy;
    private boolean supportsPagination;
    private boolean supportsQueryWithDistance;
    private boolean supportsReturningQueryExtent;
    private boolean supportsSqlExpression;
    private boolean supportsStatistics;
    private boolean supportsTrueCurve;
    /**
     * Unlike the others, this name has no supports prefix, so its JSON key must be exactly
     * useStandardizedQueries.
     */
    private boolean useStandardizedQueries;


    public boolean getSupportsCountDistinct() {
        return supportsCountDistinct;
    }

    public boolean getSupportsDistinct() {
        return supportsDistinct;
    }

    public boolean getSupportsHavingClause() {
        return supportsHavingClause;
    }

    public boolean getSupportsOrderBy() {
        return supportsOrderBy;
    }

    public boolean getSupportsPagination() {
        return supportsPagination;
    }

    public boolean getSupportsQueryWithDistance() {
        return supportsQueryWithDistance;
    }

    public boolean getSupportsReturningQueryExtent() {
        return supportsReturningQueryExtent;
    }

    public boolean getSupportsSqlExpression() {
        return supportsSqlExpression;
    }

    public boolean getSupportsStatistics() {
        return supportsStatistics;
    }

    public boolean getSupportsTrueCurve() {
        return supportsTrueCurve;
    }

    public boolean getUseStandardizedQueries() {
        return useStandardizedQueries;
    }

    /**
     * Gson sets the fields directly by reflection. These setters run only when other code calls
     * them, so any check added here would not apply to parsed data.
     */
    public void setSupportsCountDistinct(boolean supportsCountDistinct) {
        this.supportsCountDistinct = supportsCountDistinct;
    }

    public void setSupportsDistinct(boolean supportsDistinct) {
        this.supportsDistinct = supportsDistinct;
    }

    public void setSupportsHavingClause(boolean supportsHavingClause) {
        this.supportsHavingClause = supportsHavingClause;
    }

    public void setSupportsOrderBy(boolean supportsOrderBy) {
        this.supportsOrderBy = supportsOrderBy;
    }

    public void setSupportsPagination(boolean supportsPagination) {
        this.supportsPagination = supportsPagination;
    }

    public void setSupportsQueryWithDistance(boolean supportsQueryWithDistance) {
        this.supportsQueryWithDistance = supportsQueryWithDistance;
    }

    public void setSupportsReturningQueryExtent(boolean supportsReturningQueryExtent) {
        this.supportsReturningQueryExtent = supportsReturningQueryExtent;
    }

    public void setSupportsSqlExpression(boolean supportsSqlExpression) {
        this.supportsSqlExpression = supportsSqlExpression;
    }

    public void setSupportsStatistics(boolean supportsStatistics) {
        this.supportsStatistics = supportsStatistics;
    }

    public void setSupportsTrueCurve(boolean supportsTrueCurve) {
        this.supportsTrueCurve = supportsTrueCurve;
    }

    public void setUseStandardizedQueries(boolean useStandardizedQueries) {
        this.useStandardizedQueries = useStandardizedQueries;
    }

}
