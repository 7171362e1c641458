package mobi.quarador.music.standard.subscribe;

/**
 * The Go-Deals entry of the drawer opens the same purchase screen.
 */
public class SubscribeGoDealsActivity extends SubscribeActivity {
}
