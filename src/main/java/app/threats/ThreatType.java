package app.threats;

/**
 * One kind of threat the hazard dialogs offer: its id (1 USA air, 2 earthquakes, 3 viruses,
 * 4 wildfires, 5 high energy events, 6 world air) and its name.
 */
public class ThreatType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
