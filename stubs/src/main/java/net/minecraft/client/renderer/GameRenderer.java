// Stand-in for Minecraft 1.20.1's GameRenderer: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

import java.io.IOException;

import com.google.gson.JsonParseException;
import net.minecraft.client.Camera;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger(GameRenderer.class);
    private final Camera mainCamera = new Camera();
    private PostChain postEffect;

    public Camera m_109153_() { return mainCamera; } // getMainCamera

    public PostChain m_109149_() { return postEffect; } // currentEffect

    public void m_109128_(ResourceLocation location) { // loadEffect: a file that fails to load leaves no effect
        postEffect = null;
        try {
            postEffect = new PostChain(location);
        } catch (IOException | JsonParseException e) {
            LOGGER.warn("Failed to load shader: {}", location, e);
        }
    }

    public void m_109086_() { postEffect = null; } // shutdownEffect
}
