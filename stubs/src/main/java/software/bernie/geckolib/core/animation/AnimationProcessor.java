// Stand-in for GeckoLib 4's AnimationProcessor: only the members the mod and the stand-in host call.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

// Holds the bones of the active model by name.
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();

    public CoreGeoBone getBone(String boneName) { return bones.get(boneName); }

    // Registers the model's bones (snapshotting their rest pose once) and puts each back to its rest pose.
    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        for (GeoBone b : model.topLevelBones()) register(b);
    }

    private void register(GeoBone bone) {
        bone.saveInitialSnapshot();
        bone.setRotX(bone.getInitialSnapshot().getRotX());
        bone.setRotY(bone.getInitialSnapshot().getRotY());
        bone.setRotZ(bone.getInitialSnapshot().getRotZ());
        bones.put(bone.getName(), bone);
        for (GeoBone c : bone.getChildBones()) register(c);
    }
}
