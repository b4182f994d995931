/*
 * Draws and runs the control screen for one barrier corpse, with the value of `page` choosing
 * which widgets m_7856_ adds and which render method m_7286_ calls. Every player action goes to
 * the server through send as a C2SBarrierAction tagged with the menu's position, and this class
 * changes no barrier state itself. Each background pass draws the shared panel and medium slot,
 * then clears and refills the whitelist hit lists. m_6375_ reads those lists back, so a remove
 * click only works on rows drawn in the last frame. The network page maps connected corpses into a
 * fixed box, scaled to fit the spread of all of them.
 */
package net.privomex.cursedsecrets.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.privomex.cursedsecrets.barrier.BarrierMath;
import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.privomex.cursedsecrets.menu.BarrierMenu;
import net.privomex.cursedsecrets.net.C2SBarrierAction;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The corpse's controller — a flat parchment menu in one of three pages:
 *  - MAIN      : toggle, whitelist, network
 *  - WHITELIST : trusted player names, plus an add field
 *  - NETWORK   : a top-down map of this corpse and its connected peers,
 *                each drawn with its radius and reach.
 */
public class BarrierScreen extends AbstractContainerScreen<BarrierMenu> {

    // Parchment palette
    private static final int INK = 0xF00A0A0F;
    private static final int PANEL = 0xFF14141C;
    private static final int GOLD = 0xFFE7CE8C;
    private static final int GOLD_DIM = 0xFF8C7A45;
    private static final int TEXT = 0xFFE8E4D8;
    private static final int SUBTLE = 0xFF8A8676;
    private static final int GREEN = 0xFF7BD88B;
    private static final int RED = 0xFFD98B8B;
    /**
     * Shared by the medium slot's inner fill and the whitelist scroll track.
     */
    private static final int SLOT_BG = 0xFF241F16;

    /**
     * The list area runs from y+66 to y+144, which is 78 px, so 78 / 12 gives 6 visible whitelist
     * rows.
     */
    private static final int ROW_H = 12;

    /**
     * Both m_7856_ and m_7286_ treat any value other than 0 or 1 as the network page.
     */
    private int page; // 0 main, 1 whitelist, 2 network
    /**
     * Index of the first whitelist row drawn. switchPage sets it to 0, renderWhitelist clamps it
     * every frame, and m_6050_ only keeps it from going below zero.
     */
    private int wlScroll;

    /**
     * Assigned only while the whitelist page is built, so submitAdd and m_7933_ check it for null
     * before using it.
     */
    private EditBox nameBox;

    // whitelist hit targets rebuilt each frame
    private final List<int[]> removeHits = new ArrayList<>();
    /**
     * Kept in step with removeHits: entry i is the name whose box {x, y, width, height} is
     * removeHits entry i. Both lists are filled only by renderWhitelist.
     */
    private final List<String> rowNames = new ArrayList<>();

    public BarrierScreen(BarrierMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These become w and h of the panel drawn in m_7286_, a 240 by 240 square.
        this.f_97726_ = 240;
        this.f_97727_ = 240;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // label positions for our own title / inventory label drawing
        this.f_97728_ = 10;
        this.f_97729_ = 7;
        // The second label drawn in m_280003_ is placed at (39, 148) from these two fields.
        this.f_97730_ = 39;
        this.f_97731_ = 148;

        // Widget positions are offsets from f_97735_/f_97736_, the same origin the render methods
        // use, so buttons sit on the drawn panel.
        if (page == 0) {
            // Toggle, Connect and Disconnect carry an empty name because only the whitelist
            // actions use one.
            m_142416_(Button.m_253074_(Component.m_237113_("Toggle Barrier"),
                    b -> send(C2SBarrierAction.Type.TOGGLE, ""))
                .m_252987_(f_97735_ + 10, f_97736_ + 50, 150, 18).m_253136_());

            m_142416_(Button.m_253074_(Component.m_237113_("Whitelist \u25b8"), b -> switchPage(1))
                .m_252987_(f_97735_ + 10, f_97736_ + 74, 150, 18).m_253136_());

            m_142416_(Button.m_253074_(Component.m_237113_("Network \u25b8"), b -> switchPage(2))
                .m_252987_(f_97735_ + 10, f_97736_ + 98, 150, 18).m_253136_());
        } else if (page == 1) {
            m_142416_(Button.m_253074_(Component.m_237113_("\u25c2 Back"), b -> switchPage(0))
                .m_252987_(f_97735_ + 10, f_97736_ + 24, 52, 14).m_253136_());

            nameBox = new EditBox(f_96547_, f_97735_ + 10, f_97736_ + 44, 148, 16, Component.m_237113_("name"));
            nameBox.m_94199_(16);
            nameBox.m_257771_(Component.m_237113_("player name"));
            m_142416_(nameBox);
            m_264313_(nameBox);

            // Spans x+162 to x+204, which ends just left of the medium slot's border at x+205.
            m_142416_(Button.m_253074_(Component.m_237113_("Add"), b -> submitAdd())
                .m_252987_(f_97735_ + 162, f_97736_ + 44, 42, 16).m_253136_());
        } else {
            m_142416_(Button.m_253074_(Component.m_237113_("\u25c2 Back"), b -> switchPage(0))
                .m_252987_(f_97735_ + 10, f_97736_ + 24, 52, 14).m_253136_());

            // Connect closes the screen after sending, while Disconnect leaves it open.
            m_142416_(Button.m_253074_(Component.m_237113_("Connect"), b -> {
                    send(C2SBarrierAction.Type.CONNECT, "");
                    m_7379_(); // close the screen
                })
                .m_252987_(f_97735_ + 10, f_97736_ + 128, 96, 16).m_253136_());

            m_142416_(Button.m_253074_(Component.m_237113_("Disconnect"),
                    b -> send(C2SBarrierAction.Type.DISCONNECT, ""))
                .m_252987_(f_97735_ + 110, f_97736_ + 128, 96, 16).m_253136_());
        }
    }

    /**
     * Resetting the scroll means each visit to the whitelist starts at the top.
     */
    private void switchPage(int newPage) {
        this.page = newPage;
        this.wlScroll = 0;
        m_232761_();
    }

    /**
     * Called by the Add button and by keys 257 and 335 in m_7933_. An input that is blank after
     * trimming sends nothing and leaves the box as it is. A successful send empties the box.
     */
    private void submitAdd() {
        if (nameBox == null) return;
        String name = nameBox.m_94155_().trim();
        if (!name.isEmpty()) {
            send(C2SBarrierAction.Type.WHITELIST_ADD, name);
            nameBox.m_94144_("");
        }
    }

    private void send(C2SBarrierAction.Type type, String name) {
        // The menu's getPos identifies which corpse the server should apply the action to.
        CSNetwork.toServer(new C2SBarrierAction(this.f_97732_.getPos(), type, name));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_, w = f_97726_, h = f_97727_;

        // The INK fill covers the whole rectangle, and PANEL is drawn 1 px inside it, so INK shows
        // only as a thin edge under the GOLD_DIM frame.
        graphics.m_280509_(x, y, x + w, y + h, INK);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, PANEL);
        frame(graphics, x, y, w, h, GOLD_DIM);
        // A 1 px divider at y+20 separates the title band from the page content.
        graphics.m_280509_(x + 6, y + 20, x + w - 6, y + 21, GOLD_DIM);

        BarrierCorpseBlockEntity be = f_97732_.getBe();
        // The count of the stack in menu slot 0, passed through BarrierMath.clampFingers, drives
        // both the slot label and the main page's stats.
        int meds = BarrierMath.clampFingers(f_97732_.f_38839_.get(0).m_7993_().m_41613_());

        // the medium slot
        int sx = x + 206, sy = y + 40;
        // A 1 px GOLD_DIM border drawn around a 16 by 16 slot well at (x+206, y+40).
        graphics.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, GOLD_DIM);
        graphics.m_280509_(sx, sy, sx + 16, sy + 16, SLOT_BG);
        drawCentered(graphics, "Medium", sx + 8, y + 30, GOLD);
        drawCentered(graphics, meds + "/20", sx + 8, sy + 20, TEXT);

        // Cleared every frame before a page is drawn. On the main and network pages the lists stay
        // empty, so m_6375_ passes every click to super.
        removeHits.clear();
        rowNames.clear();

        if (page == 0) renderMain(graphics, be, meds);
        else if (page == 1) renderWhitelist(graphics, be);
        else renderNetwork(graphics, be);

        // re-enable blending after the translucent fills
        RenderSystem.enableBlend();
    }

    /** Top-down map of this corpse + connected peers, each drawn as its radius (fill) + reach (outline). */
    private void renderNetwork(GuiGraphics graphics, BarrierCorpseBlockEntity be) {
        // A null block entity is treated as an empty network, which takes the "no barrier data"
        // path below.
        int x = f_97735_, y = f_97736_, w = f_97726_;
        List<BarrierCorpseBlockEntity.NetNode> members = be == null ? List.of() : be.getNetwork();
        long activeCount = members.stream().filter(m -> m.active).count();

        graphics.m_280056_(this.f_96547_, "\u00a76Network", x + 10, y + 28, GOLD, false);
        // A list of size 0 or 1 reads as solo. Otherwise it shows the corpse count and how many of
        // them are active.
        graphics.m_280056_(this.f_96547_,
            members.size() <= 1 ? "\u00a78Solo, not connected"
                : ("\u00a77" + members.size() + " corpses, " + activeCount + " active"),
            x + 72, y + 28, SUBTLE, false);

        // The map box is 220 by 80 px at (x+10, y+42). It ends at y+122, above the Connect and
        // Disconnect row at y+128.
        int bx = x + 10, by = y + 42, bw = w - 20, bh = 80;
        graphics.m_280509_(bx, by, bx + bw, by + bh, 0xFF0C0C12);
        frame(graphics, bx, by, bw, bh, GOLD_DIM);

        // Returning here also keeps the bounds below from staying at their ±MAX_VALUE seeds.
        if (members.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "\u00a78no barrier data", bx + 4, by + 4, SUBTLE, false);
            return;
        }

        // World bounds of everything we'll draw (include reach so it all fits).
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (BarrierCorpseBlockEntity.NetNode m : members) {
            // An active corpse is padded by its reach and an inactive one by its radius, never
            // less than 2 blocks, around its block centre (+0.5). For example, an active node at
            // x=100 with reach 10 gives minX 90.5 and maxX 110.5.
            int ext = Math.max(2, m.active ? m.reach : m.radius);
            double cx = m.pos.m_123341_() + 0.5, cz = m.pos.m_123343_() + 0.5;
            minX = Math.min(minX, cx - ext); maxX = Math.max(maxX, cx + ext);
            minZ = Math.min(minZ, cz - ext); maxZ = Math.max(maxZ, cz + ext);
        }
        int pad = 6;
        // Spans are held to at least 1 block so the division cannot blow up. The tighter of the
        // two axes sets the scale. For a 20 by 20 span, scale = min(208/20, 68/20) = 3.4.
        double spanX = Math.max(1, maxX - minX), spanZ = Math.max(1, maxZ - minZ);
        double scale = Math.min((bw - 2 * pad) / spanX, (bh - 2 * pad) / spanZ);
        // Centres the drawing on the axis that has room to spare. With the 3.4 scale above, offX =
        // bx + 6 + (208 − 68) / 2 = bx + 76, and offZ = by + 6.
        double offX = bx + pad + (bw - 2 * pad - spanX * scale) / 2.0;
        double offZ = by + pad + (bh - 2 * pad - spanZ * scale) / 2.0;

        BlockPos self = f_97732_.getPos();

        // reach fill of each active corpse first (under everything)
        for (BarrierCorpseBlockEntity.NetNode m : members) {
            // Reach disks are drawn in their own first pass so that every radius fill, ring and
            // dot lands on top of them.
            if (!m.active) continue;
            // Each pass repeats this world-to-screen mapping: shift by the bounds minimum,
            // multiply by scale, add the centring offset, then round.
            int cx = (int) Math.round(offX + (m.pos.m_123341_() + 0.5 - minX) * scale);
            int cy = (int) Math.round(offZ + (m.pos.m_123343_() + 0.5 - minZ) * scale);
            disk(graphics, cx, cy, (int) Math.round(m.reach * scale), 0x2266788F);
        }
        // then the radius fill + reach ring; inactive corpses shown hollow
        for (BarrierCorpseBlockEntity.NetNode m : members) {
            int cx = (int) Math.round(offX + (m.pos.m_123341_() + 0.5 - minX) * scale);
            int cy = (int) Math.round(offZ + (m.pos.m_123343_() + 0.5 - minZ) * scale);
            // The corpse this screen belongs to is picked out by comparing positions with the
            // menu's getPos.
            boolean isSelf = m.pos.equals(self);
            if (m.active) {
                disk(graphics, cx, cy, (int) Math.round(m.radius * scale), isSelf ? 0x55E7CE8C : 0x3355C08A);
                ring(graphics, cx, cy, (int) Math.round(m.reach * scale), isSelf ? 0xCCE7CE8C : 0x88AEB8C8);
            } else {
                // An inactive corpse gets only a radius outline, at least 2 px across, so it stays
                // visible at small scales.
                ring(graphics, cx, cy, Math.max(2, (int) Math.round(m.radius * scale)),
                    isSelf ? 0x88E7CE8C : 0x66555546);
            }
        }
        // corpse dots on top
        for (BarrierCorpseBlockEntity.NetNode m : members) {
            int cx = (int) Math.round(offX + (m.pos.m_123341_() + 0.5 - minX) * scale);
            int cy = (int) Math.round(offZ + (m.pos.m_123343_() + 0.5 - minZ) * scale);
            // Each dot is a 5 by 5 square centred on the mapped point, from cx−2 to cx+3
            // exclusive.
            graphics.m_280509_(cx - 2, cy - 2, cx + 3, cy + 3,
                m.pos.equals(self) ? GOLD : TEXT);
        }
        graphics.m_280056_(this.f_96547_, "\u00a78gold = this corpse", bx + 4, by + bh - 10, SUBTLE, false);
    }

    /** Filled disk via horizontal spans. */
    private void disk(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        // A negative radius draws nothing, and zero draws a single pixel. Otherwise one 1 px tall
        // span is drawn per row, with half-width floor(sqrt(r² − dy²)). For r = 2 the rows are 1,
        // 3, 5, 3 and 1 px wide.
        if (radius < 0) return;
        if (radius == 0) { graphics.m_280509_(cx, cy, cx + 1, cy + 1, color); return; }
        for (int dy = -radius; dy <= radius; dy++) {
            int dx = (int) Math.floor(Math.sqrt((double) radius * radius - (double) dy * dy));
            graphics.m_280509_(cx - dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
        }
    }

    /** Midpoint-circle outline. */
    private void ring(GuiGraphics graphics, int cx, int cy, int radius, int color) {
        // A radius of zero or less draws one pixel. Otherwise it walks one octant from (r, 0)
        // while px ≥ py, and err decides when px steps inward. For r = 3 it visits (3,0), (3,1)
        // and (2,2), and then stops because px = 1 < py = 3.
        if (radius <= 0) { graphics.m_280509_(cx, cy, cx + 1, cy + 1, color); return; }
        int px = radius, py = 0, err = 1 - radius;
        while (px >= py) {
            plot8(graphics, cx, cy, px, py, color);
            py++;
            if (err < 0) err += 2 * py + 1;
            else { px--; err += 2 * (py - px) + 1; }
        }
    }

    /**
     * Swapping and negating the coordinates mirrors one octant point into all eight. Points on the
     * axes or the diagonal repeat and are drawn more than once.
     */
    private void plot8(GuiGraphics graphics, int cx, int cy, int x, int y, int color) {
        dot(graphics, cx + x, cy + y, color); dot(graphics, cx - x, cy + y, color);
        dot(graphics, cx + x, cy - y, color); dot(graphics, cx - x, cy - y, color);
        dot(graphics, cx + y, cy + x, color); dot(graphics, cx - y, cy + x, color);
        dot(graphics, cx + y, cy - x, color); dot(graphics, cx - y, cy - x, color);
    }

    private void dot(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x, y, x + 1, y + 1, color);
    }

    /**
     * The corpse reads as dormant when the block entity is null. The radius and fog figures are
     * BarrierMath values computed from the clamped medium count.
     */
    private void renderMain(GuiGraphics graphics, BarrierCorpseBlockEntity be, int meds) {
        int x = f_97735_, y = f_97736_;

        boolean active = be != null && be.isActive();
        graphics.m_280056_(this.f_96547_,
            active ? "\u00a7aActive" : "\u00a77Dormant",
            x + 10, y + 28, active ? GREEN : SUBTLE, false);

        if (meds > 0) {
            graphics.m_280056_(this.f_96547_,
                "\u00a77Radius \u00a7f" + BarrierMath.radius(meds)
                    + "\u00a77   Fog \u00a7f" + BarrierMath.thickness(meds),
                x + 10, y + 38, SUBTLE, false);
        } else {
            graphics.m_280056_(this.f_96547_, "\u00a78Add a Barrier Medium to power it",
                x + 10, y + 38, SUBTLE, false);
        }
    }

    private void renderWhitelist(GuiGraphics graphics, BarrierCorpseBlockEntity be) {
        int x = f_97735_, y = f_97736_, w = f_97726_;

        graphics.m_280056_(this.f_96547_, "\u00a76Whitelist", x + 10, y + 28, GOLD, false);

        // The whitelist is copied into a new ArrayList so rows can be read by index.
        List<String> names = be == null ? List.of() : new ArrayList<>(be.getWhitelist());

        int listTop = y + 66;
        int listBottom = y + 144;
        int visible = (listBottom - listTop) / ROW_H;
        // Clamps the start index to the range 0 to size − visible. With 10 names it stays between
        // 0 and 4, and with 6 or fewer it is 0. This runs before the empty check, so an emptied
        // list also resets the scroll.
        wlScroll = Math.max(0, Math.min(wlScroll, Math.max(0, names.size() - visible)));

        if (names.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "\u00a78no one added yet", x + 12, listTop, SUBTLE, false);
            return;
        }

        for (int i = 0; i < visible; i++) {
            int idx = wlScroll + i;
            // Stops early when fewer names remain than there are visible rows.
            if (idx >= names.size()) break;
            String name = names.get(idx);
            int ry = listTop + i * ROW_H;

            graphics.m_280056_(this.f_96547_, name, x + 12, ry, TEXT, false);

            // remove button (drawn text)
            int rx = x + w - 40;
            graphics.m_280056_(this.f_96547_, "\u00a7c\u2715", rx, ry, RED, false);
            // The click box starts 2 px left of and 1 px above the ✕ glyph and is 12 by 10 px.
            // rowNames is appended in the same step so the two indices match.
            removeHits.add(new int[] { rx - 2, ry - 1, 12, 10 });
            rowNames.add(name);
        }

        // scroll track
        scrollbar(graphics, x + w - 12, listTop, listBottom - listTop, names.size(), visible);
    }

    /**
     * A 3 px track spans the list area, and the thumb is drawn only when names overflow. Thumb
     * length is height × visible / total, at least 8. With 78 px, 6 visible and 10 total, the
     * thumb is 46 px and travel is 32 px, so wlScroll 4 puts the thumb 32 px down.
     */
    private void scrollbar(GuiGraphics graphics, int x, int top, int height, int total, int visible) {
        graphics.m_280509_(x, top, x + 3, top + height, SLOT_BG);
        if (total <= visible) return;
        int thumb = Math.max(8, height * visible / total);
        int travel = height - thumb;
        int pos = travel * wlScroll / Math.max(1, total - visible);
        graphics.m_280509_(x, top + pos, x + 3, top + pos + thumb, GOLD_DIM);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Both labels are placed from the fields set in m_7856_.
        graphics.m_280056_(this.f_96547_, "\u00a76Barrier Corpse", this.f_97728_, this.f_97729_, GOLD, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, SUBTLE, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is checked, against boxes that are half-open on their right and bottom
        // edges. The first match sends a removal for that row's name and consumes the click.
        if (button == 0) {
            for (int i = 0; i < removeHits.size(); i++) {
                int[] hit = removeHits.get(i);
                if (mouseX >= hit[0] && mouseX < hit[0] + hit[2]
                    && mouseY >= hit[1] && mouseY < hit[1] + hit[3]) {
                    send(C2SBarrierAction.Type.WHITELIST_REMOVE, rowNames.get(i));
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (page == 1) {
            // A positive delta moves one row toward the top and a negative delta moves one row
            // down. The upper limit is applied at the next renderWhitelist. On page 1 the event is
            // always consumed.
            wlScroll = Math.max(0, wlScroll - (int) Math.signum(delta));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While nameBox reports m_93696_, every key except 256 goes to the box instead of to
        // super. Keys 257 and 335 submit the name instead.
        if (nameBox != null && nameBox.m_93696_() && keyCode != 256) {
            if (keyCode == 257 || keyCode == 335) {
                submitAdd();
                return true;
            }
            nameBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Each edge is 1 px wide and the four corner pixels are left out, since the horizontal edges
     * run from x+1 to x+w−1 and the vertical ones from y+1 to y+h−1.
     */
    private void frame(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x + 1, y, x + w - 1, y + 1, color);
        graphics.m_280509_(x + 1, y + h - 1, x + w - 1, y + h, color);
        graphics.m_280509_(x, y + 1, x + 1, y + h - 1, color);
        graphics.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    private void drawCentered(GuiGraphics graphics, String text, int cx, int y, int color) {
        // Shifts left by half of m_92895_(text) using integer division, so an odd measure puts the
        // text half a pixel left of centre.
        graphics.m_280056_(this.f_96547_, text, cx - f_96547_.m_92895_(text) / 2, y, color, false);
    }
}
