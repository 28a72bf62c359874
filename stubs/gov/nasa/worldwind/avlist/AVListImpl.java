// Stand-in for the WorldWind Android SDK's AVListImpl (the SDK is served by no registry): a plain
// map of values with property change support.
package gov.nasa.worldwind.avlist;

import java.beans.PropertyChangeSupport;
import java.util.concurrent.ConcurrentHashMap;

public class AVListImpl implements AVList {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    /** Stores the value (a null value removes the key) and returns the previous one. */
    @Override
    public Object setValue(String key, Object value) {
        return value == null ? values.remove(key) : values.put(key, value);
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
