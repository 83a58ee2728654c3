// Stand-in for ROC-Factions' Claim: one claimed chunk, personal (player set) or for a house (player null).
package artifacts.roc.factions.data;

public class Claim {
    public final String player;
    public final String house;
    public final String faction;

    public Claim(String player, String house, String faction) {
        this.player = player;
        this.house = house;
        this.faction = faction;
    }
}
