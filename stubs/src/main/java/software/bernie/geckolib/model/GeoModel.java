// Stand-in for GeckoLib 4's GeoModel: only the members the mod and the stand-in host call.
package software.bernie.geckolib.model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    // Baked models by location, read once from the class path.
    private static final Map<ResourceLocation, BakedGeoModel> BAKED = new ConcurrentHashMap<>();

    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public AnimationProcessor<T> getAnimationProcessor() { return processor; }

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Unlike GeckoLib, which looks models up in the cache it fills on resource reload and
        // throws when one is missing, this stub bakes each model from the class path on first
        // request and keeps it in a static map shared by every model.
        return BAKED.computeIfAbsent(location, GeoModel::bake);
    }

    // One frame: the model's bones at rest, the instance's controllers asked, then the custom pose.
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        processor.setActiveModel(getBakedModel(getModelResource(animatable)));
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> c : manager.getAnimationControllers().values()) c.process(state);
        setCustomAnimations(animatable, instanceId, state);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> state) {
    }

    // Reads assets/<ns>/<path> (a Bedrock .geo.json): the first geometry's bones with their pivots and
    // rotations; degrees become radians, X and Y turned for the game's axes.
    private static BakedGeoModel bake(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Unable to find model file: " + location);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(r).getAsJsonObject();
            JsonObject geo = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            JsonArray bones = geo.has("bones") ? geo.getAsJsonArray("bones") : new JsonArray();
            Map<String, JsonObject> byName = new HashMap<>();
            List<String> order = new ArrayList<>();
            for (JsonElement e : bones) {
                JsonObject b = e.getAsJsonObject();
                String name = b.get("name").getAsString();
                byName.put(name, b);
                order.add(name);
            }
            Map<String, GeoBone> made = new HashMap<>();
            List<GeoBone> top = new ArrayList<>();
            for (String name : order) {
                GeoBone bone = make(name, byName, made);
                if (bone.getParent() == null) top.add(bone);
            }
            // Bones carry only a pivot and a rotation here, while GeckoLib also bakes their cubes.
            return new BakedGeoModel(top);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to load model file: " + location, e);
        }
    }

    private static GeoBone make(String name, Map<String, JsonObject> byName, Map<String, GeoBone> made) {
        GeoBone done = made.get(name);
        if (done != null) return done;
        JsonObject b = byName.get(name);
        if (b == null) throw new IllegalStateException("Bone parent not found: " + name);
        GeoBone parent = b.has("parent") ? make(b.get("parent").getAsString(), byName, made) : null;
        float[] pivot = vec(b, "pivot");
        float[] rot = vec(b, "rotation");
        final float rad = (float) Math.PI / 180.0F;
        GeoBone bone = new GeoBone(parent, name, -pivot[0], pivot[1], pivot[2],
                -rot[0] * rad, -rot[1] * rad, rot[2] * rad);
        made.put(name, bone);
        return bone;
    }

    private static float[] vec(JsonObject o, String key) {
        float[] v = new float[3];
        if (o.has(key)) {
            JsonArray a = o.getAsJsonArray(key);
            for (int i = 0; i < 3; i++) v[i] = a.get(i).getAsFloat();
        }
        return v;
    }
}
