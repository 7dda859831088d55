// Stand-in for the WebRTC engine, whose tracks need native code that cannot load here.
package org.webrtc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the sinks added and hands each frame it is given to every one of them, as the engine does
 * with the frames of a track.
 */
public class VideoTrack {
    private final Set<VideoSink> sinks = new CopyOnWriteArraySet<>();

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public void deliverFrame(VideoFrame frame) {
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }
}
