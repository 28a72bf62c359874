// Stand-in for the WorldWind Android SDK's PickedObject (the SDK is served by no registry): an
// object found under the pick point, with its colour code, position and values.
package attributes;

import gov.nasa.worldwind.avlist.AVListImpl;

public class PickedItem extends AVListImpl {
    public final int colorCode;
    public final Object userObject;
    public final Object position;
    public final boolean isTerrain;

    public PickedItem(int colorCode, Object userObject, Object position, boolean isTerrain) {
        this.colorCode = colorCode;
        this.userObject = userObject;
        this.position = position;
        this.isTerrain = isTerrain;
    }
}
