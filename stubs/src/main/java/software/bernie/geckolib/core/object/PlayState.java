// Stand-in for GeckoLib 4's PlayState: only the members the mod and the stand-in host call.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE, STOP
}
