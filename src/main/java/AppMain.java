/*
 * MIDlet entry point that builds one TextCanvas and hands the destroy, pause and start lifecycle
 * calls on to it.
 */
import javax.microedition.midlet.MIDlet;

public class AppMain extends MIDlet
{
	private TextCanvas game;

	public AppMain() {
		super();
		this.game = new TextCanvas(this);
	}

	public final void destroyApp(boolean unconditional) {
		this.game.destroy();
	}
	
	public final void pauseApp() {
		this.game.hideNotify();
	}
	
	public final void startApp() {
		// Any Error or Exception from start ends the MIDlet.
		try {
			this.game.start();
		}
		catch(Error e) {
			this.notifyDestroyed();
		}
		catch(Exception e) {
			this.notifyDestroyed();
		}
	}
}
