// Stand-in for GeckoLib 4's BakedGeoModel: only the members the mod and the stand-in host call.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

// The bone tree of one .geo.json.
public record BakedGeoModel(List<GeoBone> topLevelBones) {
    public Optional<GeoBone> getBone(String name) {
        for (GeoBone b : topLevelBones) {
            GeoBone found = find(b, name);
            if (found != null) return Optional.of(found);
        }
        return Optional.empty();
    }

    private static GeoBone find(GeoBone bone, String name) {
        if (bone.getName().equals(name)) return bone;
        for (GeoBone c : bone.getChildBones()) {
            GeoBone found = find(c, name);
            if (found != null) return found;
        }
        return null;
    }
}
