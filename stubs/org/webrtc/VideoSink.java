// Stand-in for the WebRTC engine, whose sinks need native code that cannot load here.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
