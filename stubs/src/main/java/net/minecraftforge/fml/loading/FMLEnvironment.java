// Stand-in for Forge 47's FMLEnvironment: the integrated host runs as the client dist.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
