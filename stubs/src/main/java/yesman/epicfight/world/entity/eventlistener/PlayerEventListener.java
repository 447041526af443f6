// Stand-in for Epic Fight's PlayerEventListener: listeners per event type; triggering runs them.
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class PlayerEventListener {
    private final Map<EventType, List<Consumer<Object>>> listeners = new EnumMap<>(EventType.class);
    private final List<String> triggered = new ArrayList<>();

    public enum EventType {
        ANIMATION_BEGIN_EVENT
    }

    public void addEventListener(EventType type, Consumer<Object> listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public boolean triggerEvents(EventType type, Object event) {
        triggered.add(type.name());
        for (Consumer<Object> listener : listeners.getOrDefault(type, List.of())) {
            listener.accept(event);
        }
        return false;
    }

    public List<String> triggered() {
        return triggered;
    }
}
