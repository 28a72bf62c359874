package solver;

/**
 * A row of the solver: the variable it defines and its entries, one coefficient per variable.
 */
public class LinearRow {
    public SolverVariable variable;
    public RowOps entries;

    /**
     * The operations on a row's entries, as ArrayLinkedRow implements them.
     */
    public interface RowOps {
        float getValueAt(int slot);

        void updateRow(SolverVariable variable, float value, boolean isInput);

        float updateFromRow(LinearRow row, boolean isInput);

        void clear();

        void putVariable(SolverVariable variable, float value);

        int getSize();

        float getVariableValue(SolverVariable variable);

        boolean hasVariable(SolverVariable variable);

        SolverVariable getVariableAt(int slot);

        void divideByAmount(float amount);

        float removeVariable(SolverVariable variable, boolean removeFromVariable);

        void negate();
    }
}
