/*
 * Checks that with no permission granted, the MIDlet shows only its permission request form with
 * Exit, creates no music folder, and stays on that form.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;

public class PermissionTest {

	@After
	public void tearDown() throws Exception {
		Phone.stop();
	}

	@Test
	public void withNothingGrantedOnlyThePermissionFormShows() throws Exception {
		Phone.reset();
		Phone.launch();
		Displayable form = Phone.shown("Request permissions");
		assertNotNull(Phone.findCommand(form, "Exit"));
		assertFalse("no music folder", Phone.MUSIC.exists());
		// 3.5 s is longer than the more-than-2.5 s splash wait that StartTest measures, so any
		// screen change would have happened.
		Thread.sleep(3500);
		assertEquals(form, Phone.current());
	}
}
