// Stand-in for ROC-Factions' FactionDef: a faction, known by its id.
package artifacts.roc.factions;

public record FactionDef(String id) {
}
