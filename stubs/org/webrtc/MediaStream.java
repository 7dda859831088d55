// Stand-in for the WebRTC engine, whose streams need native code that cannot load here.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaStream {
    public final List<VideoTrack> videoTracks = new CopyOnWriteArrayList<>();
}
