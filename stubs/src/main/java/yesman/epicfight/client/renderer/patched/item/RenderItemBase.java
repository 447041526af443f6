// Stand-in for Epic Fight's RenderItemBase: how Epic Fight draws a held item, with the item's own
// trail (particle, blade begin and end, texture) when it has one.
package yesman.epicfight.client.renderer.patched.item;

import yesman.epicfight.api.client.animation.property.TrailInfo;

public class RenderItemBase {
    private final TrailInfo trailInfo;

    public RenderItemBase(TrailInfo trailInfo) {
        this.trailInfo = trailInfo;
    }

    public TrailInfo trailInfo() {
        return trailInfo;
    }
}
