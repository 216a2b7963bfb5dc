/*
 * An entity with no per-frame behaviour; when invoked with killType KILL_POLVO, it writes the
 * vertical gap between its killer and the hero onto that killer.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.screens.GameScreen;

/** projetil invisivel; com KILL_POLVO guarda a distancia vertical entre o polvo e o hero */
public class InvisProjectile extends EnemyHellEntity {

	public int killType = 0;
	public static final int KILL_POLVO = 1;
	
	public EnemyHellEntity killer;
	
	@Override
	public void initialize(GameDataLoader assets, GameScreen gameState) {
		
		givesPoint = false;
		canBeChicken = false;
		
	}

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies) {
		
		
		
	}

	@Override
	public void invokeMe(float delta, Hero hero,
			Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies) {
		
		System.out.println("Invoked Me");
		
		if(killType==KILL_POLVO){
			// The cast requires killer to be a Polvo whenever killType is KILL_POLVO; the gap is
			// polvo.y minus hero.y, so 120 and 80 give 40.
			Polvo polvo = (Polvo)killer;
			
			polvo.yDeathDiff = polvo.y-hero.y;			
		}
		
	}

}
