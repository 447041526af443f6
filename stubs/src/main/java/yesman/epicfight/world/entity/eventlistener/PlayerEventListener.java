// Stand-in for Epic Fight's PlayerEventListener: where a player patch's events are triggered
// (no listener of the stand-in cancels one).
package yesman.epicfight.world.entity.eventlistener;

public class PlayerEventListener {
    public enum EventType {
        ANIMATION_BEGIN_EVENT
    }

    /** Whether a listener cancelled the event. */
    public boolean triggerEvents(EventType type, Object event) {
        return false;
    }
}
