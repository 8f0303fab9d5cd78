/*
 * Checks the star on each station row. A tap toggles the star's drawable, rewrites the private
 * favorites file with the starred station ids, and posts an add or remove record to the station
 * server. The favourites menu then lists only the starred names, and a later launch reads the same
 * file back. Hosted starts the server and service for each test and clears shared state
 * afterwards.
 */
package an.Radio80;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class FavoritesTest extends Hosted {

    /**
     * A long row name whose star must still store its own id, 156.
     */
    private static final String SOVIET = "Soviet Music: Synth-Pop, Eurodisco and more";

    private static String favoritesFile(StartRadioApp app) throws Exception {
        // This returns the raw file content: one starred station gives just its id, and none gives
        // an empty string.
        return new String(Files.readAllBytes(app.getFileStreamPath("favorites_radio80").toPath()));
    }

    private Map<String, String> logged(int count) throws InterruptedException {
        // The server keeps each POST in arrival order, so count 2 waits for the second request and
        // returns it.
        waitFor("favourites POST " + count, 10, () -> stations.favorites.size() >= count);
        return stations.favorites.get(count - 1);
    }

    private static void tapStar(StartRadioApp app, String station) {
        // Star views have the id 4000 plus the station's index in the shown list.
        rowView(app, 4000, station).performClick();
    }

    private static String[] favoritesView(StartRadioApp app) {
        // Choosing the favourites menu rebuilds the list, so the names are read only after the
        // click.
        app.findViewById(R.id.menu_fav).performClick();
        return Start.shownNames(app);
    }

    @Test
    public void starStoresLogsAndUnstarRemoves() throws Exception {
        StartRadioApp app = start();
        TextView star = rowView(app, 4000, "Club 85");
        star.performClick();
        assertEquals(R.drawable.stern_blue40, drawableOf(star));
        // The file holds only ids, here 96 for this row; unstarring empties it again, as the
        // second half checks.
        assertEquals("96", favoritesFile(app));
        assertEquals(Map.of("radio_id", "96", "add", "1", "remove", "0"), logged(1));
        star.performClick();
        assertEquals(R.drawable.stern40, drawableOf(star));
        assertEquals("", favoritesFile(app));
        assertEquals(Map.of("radio_id", "96", "add", "0", "remove", "1"), logged(2));
    }

    @Test
    public void favoritesViewShowsOnlyStarredStations() throws Exception {
        StartRadioApp app = start();
        tapStar(app, "Club 85");
        tapStar(app, "80er Kulthits");
        // The order comes from the list's sorting, not from the order of taps: "80er Kulthits"
        // comes before "Club 85" because '8' sorts before 'C'.
        assertArrayEquals(new String[] {"80er Kulthits", "Club 85"}, favoritesView(app));
        app.findViewById(R.id.menu_all).performClick();
        // Back on all stations, every station is shown again.
        assertEquals(app.allStationsList.size(), Start.shownNames(app).length);
    }

    @Test
    public void favoritesOutliveTheActivity() throws Exception {
        StartRadioApp first = start();
        tapStar(first, "Laserbeat FM");
        tapStar(first, "Club 85");
        // A second activity in the same process must read the favorites file written through the
        // first.
        StartRadioApp second = start();
        assertEquals(R.drawable.stern_blue40, drawableOf(rowView(second, 4000, "Club 85")));
        assertEquals(R.drawable.stern_blue40, drawableOf(rowView(second, 4000, "Laserbeat FM")));
        assertEquals(R.drawable.stern40, drawableOf(rowView(second, 4000, "80er Kulthits")));
        assertArrayEquals(new String[] {"Club 85", "Laserbeat FM"}, favoritesView(second));
    }

    @Test
    public void sovietMusicStarsWithItsId() throws Exception {
        StartRadioApp app = start();
        tapStar(app, SOVIET);
        assertEquals("156", favoritesFile(app));
        assertEquals("156", logged(1).get("radio_id"));
        assertArrayEquals(new String[] {SOVIET}, favoritesView(app));
    }
}
