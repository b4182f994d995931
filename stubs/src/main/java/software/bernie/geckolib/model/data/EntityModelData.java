// Stand-in for GeckoLib 4's EntityModelData: only the members the mod and the stand-in host call.
package software.bernie.geckolib.model.data;

public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {
}
