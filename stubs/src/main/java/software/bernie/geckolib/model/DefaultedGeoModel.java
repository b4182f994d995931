// Stand-in for GeckoLib 4's DefaultedGeoModel: only the members the mod and the stand-in host call.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

// A model whose three files follow from one id: geo/<subtype>/<name>.geo.json,
// animations/<subtype>/<name>.animation.json, textures/<subtype>/<name>.png.
public abstract class DefaultedGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation modelPath;
    private final ResourceLocation texturePath;
    private final ResourceLocation animationsPath;

    protected DefaultedGeoModel(ResourceLocation assetSubpath) {
        String ns = assetSubpath.m_135827_();
        String name = assetSubpath.m_135815_();
        this.modelPath = new ResourceLocation(ns, "geo/" + subtype() + "/" + name + ".geo.json");
        this.animationsPath = new ResourceLocation(ns, "animations/" + subtype() + "/" + name + ".animation.json");
        this.texturePath = new ResourceLocation(ns, "textures/" + subtype() + "/" + name + ".png");
    }

    protected abstract String subtype();

    @Override
    public ResourceLocation getModelResource(T animatable) { return modelPath; }

    @Override
    public ResourceLocation getTextureResource(T animatable) { return texturePath; }

    @Override
    public ResourceLocation getAnimationResource(T animatable) { return animationsPath; }
}
