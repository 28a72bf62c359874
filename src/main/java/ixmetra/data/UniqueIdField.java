package ixmetra.data;

/**
 * Describes a unique-id field by name. The boolean is primitive, so it reads false until set, and
 * its getter is named getIsSystemMaintained.
 */
public class UniqueIdField {

    private boolean isSystemMaintained;
    private String name;

    public boolean getIsSystemMaintained() {
        return isSystemMaintained;
    }

    public String getName() {
        return name;
    }

    public void setIsSystemMaintained(boolean isSystemMaintained) {
        this.isSystemMaintained = isSystemMaintained;
    }

    public void setName(String name) {
        this.name = name;
    }

}
