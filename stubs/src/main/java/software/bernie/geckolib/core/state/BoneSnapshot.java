// Stand-in for GeckoLib 4's BoneSnapshot: only the members the mod and the stand-in host call.
package software.bernie.geckolib.core.state;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

// A bone's rotation at one moment.
public class BoneSnapshot {
    private final CoreGeoBone bone;
    private final float rotX;
    private final float rotY;
    private final float rotZ;

    public BoneSnapshot(CoreGeoBone bone) {
        this.bone = bone;
        this.rotX = bone.getRotX();
        this.rotY = bone.getRotY();
        this.rotZ = bone.getRotZ();
    }

    public CoreGeoBone getBone() { return bone; }

    public float getRotX() { return rotX; }

    public float getRotY() { return rotY; }

    public float getRotZ() { return rotZ; }
}
