package ixmetra.data.volcano;

import java.util.List;

/** The volcano locations answer: {"items":[...]}. */
public class Example {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }
}
