/*
 * Checks under Robolectric that a NumberAlterWindow, shown over a plain activity with the platform
 * dialog theme, reports it is showing, holds exactly one view in its content frame, and leaves its
 * window attributes at 300 by 240 with centre gravity.
 */
package pts.LianShang.pts346;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pts.LianShang.widget.NumberAlterWindow;

@RunWith(RobolectricTestRunner.class)
public class NumberAlterWindowTest {

    @Test
    public void showsCentredAtItsDefaultSize() {
        // setup() takes the activity through create, start and resume, so the window has a running
        // host when show() is called.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberAlterWindow window = new NumberAlterWindow(activity, android.R.style.Theme_Dialog);
        window.show();
        assertTrue(window.isShowing());
        assertEquals(1, ((ViewGroup) window.findViewById(android.R.id.content)).getChildCount());
        WindowManager.LayoutParams lp = window.getWindow().getAttributes();
        assertEquals(300, lp.width);
        assertEquals(240, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
    }
}
