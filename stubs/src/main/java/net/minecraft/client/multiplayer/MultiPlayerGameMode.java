// Stand-in for the game's MultiPlayerGameMode: the client's requests that act on the server's
// menu (a menu button, a slot click).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import stubhost.Host;

public class MultiPlayerGameMode {
    /** handleInventoryButtonClick */
    public void m_105208_(int containerId, int buttonId) {
        Host host = Host.current();
        AbstractContainerMenu menu = host.serverPlayer.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && menu.m_6366_(host.serverPlayer, buttonId)) {
            menu.m_38946_();
        }
        host.afterServerStep();
    }

    /** handleInventoryMouseClick */
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        Host host = Host.current();
        AbstractContainerMenu menu = host.serverPlayer.f_36096_;
        if (menu != null && menu.f_38840_ == containerId) {
            menu.m_150399_(slotId, button, clickType, host.serverPlayer);
        }
        host.afterServerStep();
    }
}
