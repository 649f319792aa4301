// Stand-in for the game engine's event bridge: a container view for the game, handlers kept by
// name, the game's side calling one (callNative), native events to the game shown on standard
// output and kept in `sent`, and release.
package game.engine.events;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSender {

    public final List<String> sent = new ArrayList<>();
    public boolean released;
    private final FrameLayout container;
    private final Map<String, INativePlayer.INativeInterface> handlers = new HashMap<>();

    public EventSender(Context context) {
        container = new FrameLayout(context);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        handlers.put(name, handler);
    }

    /** The game's side calling the native handler registered under name. */
    public void callNative(String name, String message) {
        INativePlayer.INativeInterface handler = handlers.get(name);
        if (handler == null) {
            System.out.println("[engine] no handler " + name);
            return;
        }
        handler.callback(message);
    }

    public void sendEvent(String name, String message) {
        System.out.println("[game] " + name + " " + message);
        sent.add(name + " " + message);
    }

    public void release() {
        System.out.println("[engine] released");
        released = true;
    }
}
