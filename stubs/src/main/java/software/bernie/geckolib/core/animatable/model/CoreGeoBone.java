// Stand-in for GeckoLib 4's CoreGeoBone: only the members the mod and the stand-in host call.
package software.bernie.geckolib.core.animatable.model;

import java.util.List;

import software.bernie.geckolib.core.state.BoneSnapshot;

public interface CoreGeoBone {
    String getName();

    CoreGeoBone getParent();

    List<? extends CoreGeoBone> getChildBones();

    float getPivotX();

    float getPivotY();

    float getPivotZ();

    float getRotX();

    float getRotY();

    float getRotZ();

    void setRotX(float rotX);

    void setRotY(float rotY);

    void setRotZ(float rotZ);

    void saveInitialSnapshot();

    BoneSnapshot getInitialSnapshot();
}
