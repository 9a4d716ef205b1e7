package universal.app.wst.utils;

/**
 * Playback state of VideoPlayActivity; the path to play is kept in Globals.defaultPath.
 */
public class PlaybackState {
}
