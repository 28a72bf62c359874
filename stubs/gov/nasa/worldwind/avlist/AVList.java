// Stand-in for the WorldWind Android SDK's AVList (the SDK is served by no registry): a key/value
// store that reports changes to property listeners.
package gov.nasa.worldwind.avlist;

public interface AVList {
    Object getValue(String key);

    Object setValue(String key, Object value);

    void firePropertyChange(String propertyName, Object oldValue, Object newValue);
}
