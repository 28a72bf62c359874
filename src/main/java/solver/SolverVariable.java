package solver;

import java.util.ArrayList;

/**
 * A variable of the solver: its id in the VariablePool, the count of row entries that use it, and
 * the rows it is linked to.
 */
public class SolverVariable {
    public int id;
    public int usageCount;
    final ArrayList<LinearRow> rows = new ArrayList<>();

    public void addToRow(LinearRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public void removeFromRow(LinearRow row) {
        rows.remove(row);
    }
}
