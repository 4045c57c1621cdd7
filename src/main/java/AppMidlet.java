import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class AppMidlet extends MIDlet {

  //Declare the display for this MIDlet
  public Display display;

  private GameCanvas mainScreen;

  //Construct the MIDlet
  public AppMidlet() {

    display = null;
    mainScreen = null;

  }

  //Called when MIDlet is started.
  //Creates the game canvas on the first start, then starts its thread
  //and makes it the current screen.
  protected final void startApp() {

    display = Display.getDisplay(this);

    try {

      // startApp also runs on every resume after pauseApp, so the canvas is built only on the
      // first call and reused afterwards.
      if (mainScreen == null) {

        mainScreen = new GameCanvas(this);

      }

      mainScreen.startThread();

      display.setCurrent(mainScreen);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //Called when MIDlet is paused.
  protected final void pauseApp() {

    // Stops the canvas thread; startApp starts it again on resume.
    mainScreen.stopThread();
    
  }

  //Destroy must cleanup everything not handled by the garbage collector.
  protected final void destroyApp(boolean unconditional) {

    // Stops the canvas thread, then notifies the platform.
    mainScreen.stopThread();
    exitMIDlet();

  }

  //Notifies the system that the MIDlet has been destroyed
  public final void exitMIDlet() {

    super.notifyDestroyed();

  }

  //Implements a CommandListener to handle a "Exit" command
  public final class ExitCommandListener implements CommandListener {

    public final void commandAction(Command command, Displayable displayable) {

      destroyApp(true);
      notifyDestroyed(); 

    }

  }
  //End of inner class

}
