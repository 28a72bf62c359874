// Part of the stand-in for the on-device translation engine (not served by any registry): its
// own small English word lists for Spanish and French, the languages it can download, and the
// set of those downloaded.
package translation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dictionary {
    public static final String SOURCE = "en";
    private static final Map<String, Map<String, String>> LISTS = new HashMap<>();
    private static final Set<Resource> DOWNLOADED = new LinkedHashSet<>();

    static {
        LISTS.put("es", list("map mapa", "maps mapas", "settings ajustes", "language idioma", "earthquake terremoto",
                "earthquakes terremotos", "fire incendio", "fires incendios", "wildfire incendio", "wildfires incendios",
                "volcano volcán", "volcanoes volcanes", "air aire", "quality calidad", "temperature temperatura",
                "distance distancia", "location ubicación", "locations ubicaciones", "place lugar", "places lugares",
                "help ayuda", "close cerrar", "play reproducir", "pause pausa", "stop detener", "start iniciar",
                "search buscar", "threat amenaza", "threats amenazas", "near cerca", "my mi", "the el", "of de",
                "and y", "on activado", "off desactivado", "show mostrar", "hide ocultar", "save guardar",
                "delete borrar", "cancel cancelar", "yes sí", "no no", "about acerca", "videos vídeos",
                "training formación", "web web", "links enlaces", "page página", "pages páginas", "radiation radiación",
                "virus virus", "events eventos", "high alta", "energy energía", "updated actualizado", "name nombre"));
        LISTS.put("fr", list("map carte", "maps cartes", "settings réglages", "language langue", "earthquake séisme",
                "earthquakes séismes", "fire feu", "fires feux", "wildfire incendie", "wildfires incendies",
                "volcano volcan", "volcanoes volcans", "air air", "quality qualité", "temperature température",
                "distance distance", "location position", "locations positions", "place lieu", "places lieux",
                "help aide", "close fermer", "play lire", "pause pause", "stop arrêter", "start démarrer",
                "search chercher", "threat menace", "threats menaces", "near près", "my mon", "the le", "of de",
                "and et", "on activé", "off désactivé", "show afficher", "hide masquer", "save enregistrer",
                "delete supprimer", "cancel annuler", "yes oui", "no non", "about à propos", "videos vidéos",
                "training formation", "web web", "links liens", "page page", "pages pages", "radiation radiation",
                "virus virus", "events événements", "high haute", "energy énergie", "updated mis à jour", "name nom"));
    }

    private static Map<String, String> list(String... pairs) {
        Map<String, String> words = new HashMap<>();
        for (String pair : pairs) {
            int space = pair.indexOf(' ');
            words.put(pair.substring(0, space), pair.substring(space + 1));
        }
        return words;
    }

    static List<String> languages() {
        return Arrays.asList("es", "fr");
    }

    static Map<String, String> words(String language) {
        return LISTS.get(language);
    }

    /** Makes a language available; false for one without a word list. */
    public static synchronized boolean download(String language) {
        if (!LISTS.containsKey(language))
            return false;
        DOWNLOADED.add(new Resource(language));
        return true;
    }

    public static synchronized boolean remove(String language) {
        return DOWNLOADED.remove(new Resource(language));
    }

    public static synchronized Set<Resource> downloaded() {
        return new LinkedHashSet<>(DOWNLOADED);
    }
}
