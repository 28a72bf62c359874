/*
 * Describes one column of the perimeter schema as Gson reads it: its name, alias, type names and
 * length. domain and defaultValue are typed Object, so Gson stores a Double, String, Boolean, map,
 * list or null according to the JSON. Check the runtime type before casting either of them.
 */
package ixmetra.data.fireperimeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Field {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("alias")
    @Expose
    private String alias;
    @SerializedName("sqlType")
    @Expose
    private String sqlType;
    @SerializedName("domain")
    @Expose
    private Object domain;
    @SerializedName("defaultValue")
    @Expose
    private Object defaultValue;
    /**
     * Boxed Integer, so a missing or null length in the JSON leaves null here rather than 0.
     */
    @SerializedName("length")
    @Expose
    private Integer length;

    public String getAlias() {
        return alias;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public Object getDomain() {
        return domain;
    }

    public Integer getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getSqlType() {
        return sqlType;
    }

    public String getType() {
        return type;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDomain(Object domain) {
        this.domain = domain;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
