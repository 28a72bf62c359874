package solver;

/**
 * The solver's variables, indexed by their id.
 */
public class VariablePool {
    public final SolverVariable[] indexedVariables;

    public VariablePool(int size) {
        indexedVariables = new SolverVariable[size];
    }
}
