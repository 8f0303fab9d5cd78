package an.Radio80;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StartRadioAppTest extends Hosted {

    @Test
    public void startShowsEveryStationSortedWithStarAndPlay() throws Exception {
        StartRadioApp app = start();
        List<String> expected = new ArrayList<>(app.allStationsList.keySet());
        Collections.sort(expected);
        List<String> shown = Arrays.asList(Start.shownNames(app));
        assertEquals(expected, shown);
        assertEquals(106, shown.size());
        assertEquals("1.FM - A List 80s", shown.get(0));
        assertEquals("wunschradio.fm 80er", shown.get(105));
        for (String station : shown) {
            TextView play = rowView(app, 2000, station);
            assertEquals("PLAY", play.getText().toString());
            assertEquals(R.drawable.buttongreen, drawableOf(play));
            assertEquals(R.drawable.stern40, drawableOf(rowView(app, 4000, station)));
        }
    }
}
