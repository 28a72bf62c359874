/*
 * Holds a perimeter polygon's attributes as Gson reads them: an acreage as Double, an incident
 * name, and a polygon timestamp typed Object.
 */
package ixmetra.data.fireperimeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attributes {

    @SerializedName("poly_GISAcres")
    @Expose
    private Double polyGISAcres;

    @SerializedName("poly_IncidentName")
    @Expose
    private String polyIncidentName;

    /**
     * Typed Object, so a JSON number arrives as Double, a string as String and a JSON null as
     * null; check the runtime type before converting it.
     */
    @SerializedName("poly_PolygonDateTime")
    @Expose
    private Object polyPolygonDateTime;

    public Double getPolyGISAcres() {
        return polyGISAcres;
    }

    public String getPolyIncidentName() {
        return polyIncidentName;
    }

    public Object getPolyPolygonDateTime() {
        return polyPolygonDateTime;
    }

    public void setPolyGISAcres(Double polyGISAcres) {
        this.polyGISAcres = polyGISAcres;
    }

    public void setPolyIncidentName(String polyIncidentName) {
        this.polyIncidentName = polyIncidentName;
    }

    public void setPolyPolygonDateTime(Object polyPolygonDateTime) {
        this.polyPolygonDateTime = polyPolygonDateTime;
    }
}
