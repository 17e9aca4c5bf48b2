package lotus.domino;

/*
 * The DominoAppletBase interface marks the applets that get their sessions
 * from AppletBase.
 */

public interface DominoAppletBase {

}
