/*
 * Checks that abc_action_bar_home_description, reached through the Material library's R class,
 * resolves to "Navigate home" in the test application's resources.
 */
package quarador.android.a049jalvarez;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialStringsTest {
  @Test
  public void materialStringKeepsItsId() {
    assertEquals("Navigate home", RuntimeEnvironment.getApplication().getString(com.google.android.material.R$string.abc_action_bar_home_description));
  }
}
