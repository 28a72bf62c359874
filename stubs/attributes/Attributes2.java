// Stand-in for the WorldWind Android SDK's PickSupport (the SDK is served by no registry): the
// objects picked in the current pass.
package attributes;

import java.util.ArrayList;
import java.util.List;

import render.DrawContext;

public class Attributes2 {
    private final List<PickedItem> pickedObjects = new ArrayList<>();

    public void clearPickList() {
        pickedObjects.clear();
    }

    public void beginPicking(DrawContext dc) {
    }

    public void addPickedObject(PickedItem item) {
        pickedObjects.add(item);
    }
}
