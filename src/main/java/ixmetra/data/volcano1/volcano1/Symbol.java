/*
 * Describes a symbol: a type string; angle, width, height and x and y offsets as Integers; and
 * url, imageData and contentType strings. Gson fills each field from the key of the same name.
 */
package ixmetra.data.volcano1.volcano1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Symbol {

    /**
     * The numeric fields are Integer, so 7.0 in the JSON reads as 7, but 7.5 makes Gson fail the
     * whole parse. A missing key leaves null.
     */
    @Expose
    @SerializedName("angle")
    private Integer angle;
    @Expose
    @SerializedName("contentType")
    private String contentType;
    @Expose
    @SerializedName("height")
    private Integer height;
    /**
     * Kept as the raw string from the JSON; this class does no decoding, so any conversion to
     * bytes is up to the caller.
     */
    @Expose
    @SerializedName("imageData")
    private String imageData;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("width")
    private Integer width;
    @Expose
    @SerializedName("xoffset")
    private Integer xoffset;
    @Expose
    @SerializedName("yoffset")
    private Integer yoffset;

    public Integer getAngle() {
        return angle;
    }

    public String getContentType() {
        return contentType;
    }

    public Integer getHeight() {
        return height;
    }

    public String getImageData() {
        return imageData;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getXoffset() {
        return xoffset;
    }

    public Integer getYoffset() {
        return yoffset;
    }

    public void setAngle(Integer angle) {
        this.angle = angle;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setXoffset(Integer xoffset) {
        this.xoffset = xoffset;
    }

    public void setYoffset(Integer yoffset) {
        this.yoffset = yoffset;
    }

}
