package gpx;

import java.util.ArrayList;
import java.util.List;

import render.DrawContext;
import render.Layer;

/**
 * The air temperature colour scale, read from raw/airtempcolors: each row is a temperature in
 * degrees Fahrenheit and the red, green and blue (0 to 255) it is drawn in, rows in rising
 * temperature. The air temperature grid layer holds the scale.
 */
public class ColorScale implements Layer {
    private static List<List<String>> colors = new ArrayList<>();

    public static void setColors(List<List<String>> rows) {
        colors = rows;
    }

    @Override
    public void render(DrawContext dc) {
    }
}
