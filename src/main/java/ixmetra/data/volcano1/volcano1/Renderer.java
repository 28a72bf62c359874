/*
 * Holds a renderer's type, label and description strings plus the Symbol it uses, each filled by
 * Gson from the key of the same name.
 */
package ixmetra.data.volcano1.volcano1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Renderer {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("label")
    private String label;
    /**
     * Symbol is a nested JSON object. When the key is missing this field stays null, so reading
     * values such as its width needs a null check first.
     */
    @Expose
    @SerializedName("symbol")
    private Symbol symbol;
    @Expose
    @SerializedName("type")
    private String type;

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public void setType(String type) {
        this.type = type;
    }

}
