// Stand-in for GeckoLib 4's AnimationController: only the members the mod and the stand-in host call.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

// Asks its state handler each frame whether to play; no keyframes are run.
public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> stateHandler;

    public AnimationController(T animatable, AnimationStateHandler<T> stateHandler) {
        this(animatable, "base_controller", stateHandler);
    }

    public AnimationController(T animatable, String name, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public String getName() { return name; }

    // Runs the state handler for this frame (the renderer's model calls it).
    public PlayState process(AnimationState<T> state) {
        return stateHandler.handle(state);
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
