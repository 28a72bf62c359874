// Stand-in for the WorldWind Android SDK's layer factory (the SDK is served by no registry): it
// builds a layer from a layer configuration document on the class path or in a file. The stand-in
// fetches no imagery, so the layer it builds is a plain RefreshableLayer named by the document.
package layers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LayerFactory {
    /** Throws when the document is missing or is not XML. */
    public Object createFromConfigSource(String configSource) throws Exception {
        InputStream in = LayerFactory.class.getClassLoader().getResourceAsStream(configSource);
        if (in == null) {
            File file = new File(configSource);
            if (!file.exists())
                throw new IllegalArgumentException("Layer configuration not found: " + configSource);
            in = new FileInputStream(file);
        }
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            RefreshableLayer layer = new RefreshableLayer();
            NodeList names = doc.getElementsByTagName("DisplayName");
            layer.setName(names.getLength() > 0 ? names.item(0).getTextContent() : configSource);
            return layer;
        } finally {
            in.close();
        }
    }
}
