// Stand-in for GeckoLib 4's GeoEntity: only the members the mod and the stand-in host call.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
}
