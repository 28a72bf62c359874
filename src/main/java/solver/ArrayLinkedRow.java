/*
 * Holds one sparse linear row as coefficient and variable-id pairs in three parallel arrays.
 * nextIndex links the used slots into a list that starts at head and is walked for at most size
 * steps. Each new variable is linked in after the last entry with a smaller id, so a walk from
 * head meets ids in ascending order. Every insertion raises the variable's usageCount and
 * registers the owning LinearRow with it, while removals lower usageCount and, when asked,
 * unregister the row. Freed slots are found again through tail or a -1 id marker, and the arrays
 * double when no slot is free.
 */
package solver;

import java.util.Arrays;

// Row representation using an array-linked list.
public class ArrayLinkedRow implements LinearRow.RowOps {
    /**
     * updateRow treats any coefficient whose magnitude is below this as zero: 0.0005 is dropped,
     * while 0.002 is kept.
     */
    private static float EPSILON = 0.001f;

    /**
     * Number of linked entries; every walk stops after this many steps even if the links continue.
     */
    int size = 0;
    private int capacity = 8;
    private SolverVariable lastVariable = null;
    private int[] variableIds = new int[capacity];
    private int[] nextIndex = new int[capacity];
    private float[] constants = new float[capacity];
    /**
     * Array index of the first entry in list order, or -1 when the row is empty.
     */
    private int head = -1;
    /**
     * While the arrays still have untouched slots, this is the highest index handed out; once
     * isFull is set, it instead names a slot to try reusing.
     */
    private int tail = -1;
    /**
     * Set when tail reaches the end of the arrays, which switches slot search from appending to
     * reuse.
     */
    private boolean isFull = false;
    /**
     * The row that owns this storage; variables are registered with it and removed from it.
     */
    private final LinearRow pool;
    protected final VariablePool variables;

    ArrayLinkedRow(LinearRow pool, VariablePool variables) {
        this.pool = pool;
        this.variables = variables;
    }

    @Override
    public float getValueAt(int slot) {
        int current = head;
        int count = 0;
        while (current != -1 && count < size) {
            if (count == slot) {
                return constants[current];
            }
            current = nextIndex[current];
            count++;
        }
        return 0.0f;
    }

    @Override
    public void updateRow(SolverVariable variable, float value, boolean isInput) {
        // Adding a near-zero amount cannot change the row, so it is ignored before any lookup.
        if (value > -EPSILON && value < EPSILON) {
            return;
        }
        // An empty row always restarts at array index 0, overwriting whatever that slot held.
        if (head == -1) {
            head = 0;
            constants[0] = value;
            variableIds[0] = variable.id;
            nextIndex[0] = -1;
            variable.usageCount++;
            variable.addToRow(pool);
            size++;
            if (!isFull) {
                tail++;
                if (tail >= variableIds.length) {
                    isFull = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        int count = 0;
        while (current != -1 && count < size) {
            int id = variableIds[current];
            int vid = variable.id;
            if (id == vid) {
                // For an existing entry the amount is added, and a sum inside EPSILON is snapped
                // to zero and unlinked. For example, 2.0 plus -1.9995 gives 0.0005, which removes
                // the entry.
                float newValue = constants[current] + value;
                if (newValue > -EPSILON && newValue < EPSILON) {
                    newValue = 0.0f;
                }
                constants[current] = newValue;
                if (newValue == 0.0f) {
                    if (current == head) {
                        head = nextIndex[current];
                    } else {
                        nextIndex[previous] = nextIndex[current];
                    }
                    // The variable forgets this row only when isInput is set, but its usageCount
                    // drops either way.
                    if (isInput) {
                        variable.removeFromRow(pool);
                    }
                    if (isFull) {
                        tail = current;
                    }
                    variable.usageCount--;
                    size--;
                }
                return;
            }
            // Remembers the last entry with a smaller id, which is where a new entry is linked in
            // after the walk ends.
            if (id < vid) {
                previous = current;
            }
            current = nextIndex[current];
            count++;
        }
        // Find a free slot, growing the arrays when none is left
        int slot = tail + 1;
        // When the arrays are full, the slot at tail is reused only if removeVariable marked it
        // free; otherwise the search falls through to the scan or to growth.
        if (isFull) {
            if (variableIds[tail] == -1) {
                slot = tail;
            } else {
                slot = variableIds.length;
            }
        }
        // A full scan for a -1 id runs only when an entry count below capacity shows that a hole
        // exists.
        if (slot >= variableIds.length && size < variableIds.length) {
            for (int i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    slot = i;
                    break;
                }
            }
        }
        // Growth example: with capacity 8 and no hole, slot becomes 8 and capacity 16. tail is set
        // to 7, so the increment below leaves it at 8.
        if (slot >= variableIds.length) {
            slot = variableIds.length;
            capacity *= 2;
            isFull = false;
            tail = slot - 1;
            constants = Arrays.copyOf(constants, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
        }
        variableIds[slot] = variable.id;
        constants[slot] = value;
        // Linking after previous keeps ascending id order; when no smaller id exists, the new
        // entry becomes the head.
        if (previous != -1) {
            nextIndex[slot] = nextIndex[previous];
            nextIndex[previous] = slot;
        } else {
            nextIndex[slot] = head;
            head = slot;
        }
        variable.usageCount++;
        variable.addToRow(pool);
        size++;
        if (!isFull) {
            tail++;
        }
        if (tail >= variableIds.length) {
            isFull = true;
            tail = variableIds.length - 1;
        }
    }

    @Override
    public float updateFromRow(LinearRow other, boolean isInput) {
        // Substitutes other's expression for other.variable. If this row holds 3 for that variable
        // and other's entries are 2 for y and -1 for z, the entry is removed and 6 for y and -3
        // for z are added through updateRow, merging with existing terms. If the variable is
        // absent, the factor is 0 and the EPSILON check skips every update.
        float value = getVariableValue(other.variable);
        removeVariable(other.variable, isInput);
        LinearRow.RowOps ops = other.entries;
        int n = ops.getSize();
        for (int i = 0; i < n; i++) {
            SolverVariable v = ops.getVariableAt(i);
            updateRow(v, ops.getVariableValue(v) * value, isInput);
        }
        // Returns the factor used, which is the coefficient the variable had in this row.
        return value;
    }

    @Override
    public final void clear() {
        // Unregisters the row from each variable it holds, looked up by id in
        // variables.indexedVariables; usage counts are left as they are.
        int current = head;
        int count = 0;
        while (current != -1 && count < size) {
            SolverVariable variable = variables.indexedVariables[variableIds[current]];
            if (variable != null) {
                variable.removeFromRow(pool);
            }
            current = nextIndex[current];
            count++;
        }
        // Resetting the pointers empties the row. The arrays keep their old contents, which are
        // overwritten as slots are taken again from index 0.
        head = -1;
        tail = -1;
        isFull = false;
        size = 0;
    }

    @Override
    public final void putVariable(SolverVariable variable, float value) {
        // Unlike updateRow this sets rather than adds, and only an exact zero removes the entry;
        // tiny values are stored.
        if (value == 0.0f) {
            removeVariable(variable, true);
            return;
        }
        if (head == -1) {
            head = 0;
            constants[0] = value;
            variableIds[0] = variable.id;
            nextIndex[0] = -1;
            variable.usageCount++;
            variable.addToRow(pool);
            size++;
            if (!isFull) {
                tail++;
                if (tail >= variableIds.length) {
                    isFull = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        int count = 0;
        while (current != -1 && count < size) {
            int id = variableIds[current];
            int vid = variable.id;
            if (id == vid) {
                // An existing entry just has its coefficient replaced; its usage count and
                // registration are unchanged.
                constants[current] = value;
                return;
            }
            if (id < vid) {
                previous = current;
            }
            current = nextIndex[current];
            count++;
        }
        // Find a free slot, growing the arrays when none is left
        int slot = tail + 1;
        if (isFull) {
            if (variableIds[tail] == -1) {
                slot = tail;
            } else {
                slot = variableIds.length;
            }
        }
        if (slot >= variableIds.length && size < variableIds.length) {
            for (int i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    slot = i;
                    break;
                }
            }
        }
        if (slot >= variableIds.length) {
            slot = variableIds.length;
            capacity *= 2;
            isFull = false;
            tail = slot - 1;
            constants = Arrays.copyOf(constants, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndex = Arrays.copyOf(nextIndex, capacity);
        }
        variableIds[slot] = variable.id;
        constants[slot] = value;
        if (previous != -1) {
            nextIndex[slot] = nextIndex[previous];
            nextIndex[previous] = slot;
        } else {
            nextIndex[slot] = head;
            head = slot;
        }
        variable.usageCount++;
        variable.addToRow(pool);
        size++;
        if (!isFull) {
            tail++;
        }
        // Also marks the row full once the entry count reaches capacity.
        if (size >= variableIds.length) {
            isFull = true;
        }
        if (tail >= variableIds.length) {
            isFull = true;
            tail = variableIds.length - 1;
        }
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public final float getVariableValue(SolverVariable variable) {
        int current = head;
        int count = 0;
        while (current != -1 && count < size) {
            if (variableIds[current] == variable.id) {
                return constants[current];
            }
            current = nextIndex[current];
            count++;
        }
        return 0.0f;
    }

    @Override
    public boolean hasVariable(SolverVariable variable) {
        int current = head;
        if (current == -1) {
            return false;
        }
        int count = 0;
        while (current != -1 && count < size) {
            if (variableIds[current] == variable.id) {
                return true;
            }
            current = nextIndex[current];
            count++;
        }
        return false;
    }

    @Override
    public SolverVariable getVariableAt(int slot) {
        int current = head;
        int count = 0;
        while (current != -1 && count < size) {
            if (count == slot) {
                // Maps the stored id back to its variable through the indexedVariables table.
                return variables.indexedVariables[variableIds[current]];
            }
            current = nextIndex[current];
            count++;
        }
        return null;
    }

    @Override
    public void divideByAmount(float amount) {
        int current = head;
        int count = 0;
        while (current != -1 && count < size) {
            constants[current] /= amount;
            current = nextIndex[current];
            count++;
        }
    }

    @Override
    public final float removeVariable(SolverVariable variable, boolean removeFromVariable) {
        if (lastVariable == variable) {
            lastVariable = null;
        }
        int current = head;
        if (current == -1) {
            return 0.0f;
        }
        int previous = -1;
        int count = 0;
        while (current != -1 && count < size) {
            if (variableIds[current] == variable.id) {
                if (current == head) {
                    head = nextIndex[current];
                } else {
                    nextIndex[previous] = nextIndex[current];
                }
                if (removeFromVariable) {
                    variable.removeFromRow(pool);
                }
                variable.usageCount--;
                size--;
                // Marking the id -1 lets the scan in the insert methods find this slot again. When
                // the arrays are full, tail is also pointed at it, so the next insert tries this
                // slot first.
                variableIds[current] = -1;
                if (isFull) {
                    tail = current;
                }
                // The coefficient is still in constants after the slot is freed, so it can be
                // returned here.
                return constants[current];
            }
            previous = current;
            current = nextIndex[current];
            count++;
        }
        return 0.0f;
    }

    @Override
    public void negate() {
        int current = head;
        int count = 0;
        while (current != -1 && count < size) {
            // Flips the sign of every coefficient in place, in list order.
            constants[current] *= -1.0f;
            current = nextIndex[current];
            count++;
        }
    }

    @Override
    public String toString() {
        int current = head;
        String result = "";
        int count = 0;
        while (current != -1 && count < size) {
            result += " -> ";
            result += constants[current] + " : ";
            result += variables.indexedVariables[variableIds[current]];
            current = nextIndex[current];
            count++;
        }
        return result;
    }
}
