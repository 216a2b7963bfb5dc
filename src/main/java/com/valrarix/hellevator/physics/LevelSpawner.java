/*
 * Drives level generation: each update advances its timers, and whenever spawnTimer passes
 * spawnInterval it builds a platform below the screen, sometimes a second one beside it, and tries
 * to put an enemy or else an item on each. The very first platform is a centred intro platform
 * with no enemy or item; later ones are placed at random by placePlatform. Enemy choice is
 * delegated to EnemyPicker, while special platform kinds, surprise item types and the bonus
 * elevator unlock as the saved total play time grows. update also ticks EnemyPicker and
 * ItemManager, so it must run once per frame.
 */
package com.valrarix.hellevator.physics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.JuliosActor;
import com.valrarix.hellevator.dao.EnemyDefinition;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Level Spawner creates the terrains. It will manage when to introduce new terrains, etc
 */
public class LevelSpawner
{

    /**
     * Seconds between platform spawns at world.scaleX 1; update lowers it as scaleX grows.
     */
    private static float baseInterval = 1.92f;

    private PhysicalEntity lastPlatform = null;

    public float spawnInterval = baseInterval; // used to spawn platform

    /**
     * Counts down to the next special platform kind; when it runs out, createPlatform resets it
     * from minGap, which shrinks with each trigger.
     */
    float gapTimer = 14f;
    float burstTimer = 0;
    float minGap = 12f;

    /**
     * Stays true until the first spawn in update completes, so that platform is centred and gets
     * neither enemy nor item.
     */
    boolean intro = true;
    public float spawnTimer = spawnInterval; // used to spawn platform

    float elapsed =0; // total elapsed.

    /**
     * Ids handed to every HellItem.initialize call; filled and shuffled once in the constructor.
     */
    public LinkedList<Integer> idBag = new LinkedList<>();
    /**
     * Pool for TYPE_SURPRISE items. It is filled only in the constructor, so unlocks depend on the
     * saved play time when the spawner is built.
     */
    public java.util.LinkedList<Integer> surpriseTypes = new java.util.LinkedList<Integer>();

    /**
     * Scratch list rebuilt on every spawnBonusElevator call.
     */
    public java.util.LinkedList<Platform> bonusCandidates = new java.util.LinkedList<Platform>();
    int bonusCount =0;

    java.util.LinkedList<Integer> platformKinds = new java.util.LinkedList<Integer>();

    GameDataLoader assets;
    GameScreen world;
    public EnemyPicker enemyPicker;
    public ItemManager itemManager ;

    public LevelSpawner(GameDataLoader assets, GameScreen world)
    {
        surpriseTypes.add(HellItem.OTHERS_CHICKEN);
        surpriseTypes.add(HellItem.ME_CHICKEN);
        surpriseTypes.add(HellItem.RAIN_COIN);
        {
            if(world.getStats().totalPlayTime > 40)
                surpriseTypes.add(HellItem.S_VANISH_HELLEVATORS);

            if (world.getStats().totalPlayTime > 70) {
                surpriseTypes.add(HellItem.BIGGIE);
                surpriseTypes.add(HellItem.MINI);
            }
            if (world.getStats().totalPlayTime > 100)
                surpriseTypes.add(HellItem.CRAZY_HELLEVATORS);


            if (world.getStats().totalPlayTime > 130)
                surpriseTypes.add(HellItem.MARIO_STAR);
        }

        // Adds ids 0 through 8, nine entries in all, before shuffling.
        for(int i=0; i <= 8; i++)
            idBag.add(i);
        Collections.shuffle(idBag);

        this.assets = assets;
        this.world = world;
        enemyPicker = new EnemyPicker(assets.enemies, world);
        itemManager = new ItemManager(assets.items, world );
        // The extra 100 puts the timer past the interval, so the first update spawns the intro
        // platform at once.
        spawnTimer = spawnInterval+100;
        // Delays the first special platform kind by minGap plus a random extra.
        gapTimer = minGap + MyMath.randomFloat(8);
    }

    /**
     * Never clears platformKinds, so kinds are appended again on every call. Over time the
     * repeated entries weight the pick toward kinds unlocked earlier; 0 is the default kind.
     */
    private int pickPlatformKind()
    {
        // Kinds are appended only when both this run's picker time and the saved play time are
        // high enough. For example, after 31 seconds in a run with 120 saved, each call appends
        // kinds 1 and 2, while kind 3 needs 44 seconds and 160 saved.
        if (enemyPicker.elapsed > 31 && world.getStats().totalPlayTime > 60)
                platformKinds.add(1);

        if (enemyPicker.elapsed > 31 && world.getStats().totalPlayTime > 100)
            platformKinds.add(2);

        if (enemyPicker.elapsed > 44 && world.getStats().totalPlayTime > 160)
            platformKinds.add(3);

        int kind = 0;
        if (platformKinds.size() > 0)
            kind = platformKinds.get(MyMath.randomInt(0, platformKinds.size()-1));

        return kind;
    }

    private EnemyHellEntity trySpawnEnemy(PhysicalEntity platform, Array<EnemyHellEntity> currentenemies)
    {
        // The intro platform never gets an enemy.
        if (intro)
            return null;
        EnemyHellEntity enemy = null;
        EnemyDefinition definition = enemyPicker.nextEnemy(currentenemies, (Platform) platform);
        if (definition != null)
        {
            enemy = this.createEnemy(platform, definition);
        }
        return enemy;
    }

    private HellItem spawnItem(PhysicalEntity platform)
    {
        if (intro)
            return null;

        HellItem item = null;
        // The rolls are nested: the item is a coin by default, an 11% roll turns it into a pick,
        // and only when that fails a 12% roll makes it a surprise. Overall that is about 0.59 ×
        // 0.11 ≈ 6.5% pick and 0.59 × 0.89 × 0.12 ≈ 6.3% surprise per platform.
        if (MyMath.randomPct(.590f)) //59 percent chance of item.
        {
            item = new HellItem();
            item.width = GameScreen.scale*8;
            item.height = GameScreen.scale*8;
            item.applyGravity = true;
            item.itemType = HellItem.TYPE_COIN;
            if (MyMath.randomPct(.11f)) //11% to have positive
                item.itemType = HellItem.TYPE_PICK;
            else
                if (MyMath.randomPct(.12f))
                {
                    item.itemType = HellItem.TYPE_SURPRISE;
                    item.surpriseType = surpriseTypes.get(MyMath.randomInt(0, surpriseTypes.size() - 1));
                }
            // Puts the item's centre between 10% and 80% of the platform width and its base at
            // half the platform's height.
            item.x = platform.x + platform.width *MyMath.randomFloat(0.10f, .80f)  - item.width/2;
            item.y = platform.y + platform.height*.50f;
            item.initialize(assets, platform, idBag);
        }
        return item;
    }

    /**
     * platform creation
     * @param entities entities of the level; the new platform and its enemy or item are added here
     * @param currentenemies enemies currently alive
     * @param last platform created just before in the same step, or null
     * @return the new platform
     */
    private Platform createPlatform(Array<PhysicalEntity> entities, Array<EnemyHellEntity> currentenemies, Platform last)
    {
        Platform terrain = new Platform(this.world);

        // Width is a whole number of scale units from 25 to 50, and y puts the platform fully
        // below y 0, half a unit under it.
        terrain.width = MathUtils.random(25, 50)*GameScreen.scale;
        terrain.height = 6*GameScreen.scale;
        terrain.y = -terrain.height -GameScreen.scale *.5f;


        if (intro)
        {
            // The intro platform has a fixed width of 50 units and is centred in the world.
            terrain.width = 50 * GameScreen.scale;
            terrain.originX = terrain.x = GameScreen.worldWidth / 2 - terrain.width / 2;
        }
        else
        {
            ///we place the platform within worldwidth
            placePlatform(terrain, last);
        }

        // Recorded after placement, so the next placePlatform call measures gaps against this
        // platform. For the second platform of a step, lastPlatform is therefore the same as last.
        // The intro platform always comes first, so placePlatform never sees it unset.
        lastPlatform = terrain;
        // x fixed. y =  offscreen




        terrain.vy=15;


        //// let's see if we should pick a special platform kind
        int kind = 0;
        {
            // burstTimer runs while the crazy-hellevators surprise (ItemManager) lasts, so every
            // new platform then gets a picked kind.
            // Each trigger shrinks minGap by up to 0.4, never below 0.
            if(gapTimer <= 0 || (burstTimer > 0 ) )
            {
                // Example: minGap 12 loses up to 0.4 per trigger. After it reaches 0, the reset
                // below leaves gapTimer at 3 plus a random share of 9 minus world.scaleY.
                minGap -=MyMath.randomFloat(.4f);
                if(minGap < 0)
                    minGap = 0;

                gapTimer = minGap+3f +MyMath.randomFloat((9f-world.scaleY));
                kind = pickPlatformKind();
            }

        }

        // Only the first platform of a step can move, and only after 40 seconds of playTime, with
        // a 25% roll, and never for kind 3.
        if(MyMath.randomPct(.25f)  &&  last == null && world.playTime > 40 && kind != 3)
        { //the platform will move side to side
            terrain.movementMode = Platform.MOVEMENT_MODE_HORIZONTAL;
            terrain.speed =MyMath.randomFloat(1f, 1.5f)*40f*world.scaleY;
            terrain.direction = 1f;

            // Example: worldWidth 100, range 20 and x 10 give minX 10 − 20, which is clamped to
            // margin 5, and maxX 30.
            float range = GameScreen.worldWidth*MyMath.randomFloat(.15f, .30f);
            float margin = GameScreen.worldWidth*.05f;
            terrain.minX = terrain.x-range;
            if (terrain.minX < margin)
                terrain.minX = margin;
            terrain.maxX = terrain.x + range;
            if (terrain.maxX > GameScreen.worldWidth-margin)
                terrain.maxX = GameScreen.worldWidth-margin;
            if (MyMath.randomPct(.5f))
                terrain.direction = -1f;
            if (last != null)
            {
                if (terrain.x > last.x)
                    terrain.minX = last.x+last.width*1.05f;
                else
                    terrain.maxX = last.x;
                last.movementMode = Platform.MOVEMENT_MODE_STATIC;
                last.speed = 0;
            }

        }
        // init runs only after kind is final, because the special-kind roll above may change it.
        terrain.init(this.assets,  kind);
        entities.add(terrain);

        /// Let's try to spawn an enemy
        EnemyHellEntity enemy = trySpawnEnemy(terrain, currentenemies);
        if (enemy != null)
        {
            entities.add(enemy);
            currentenemies.add(enemy);
        }
        else
        {
            HellItem item = spawnItem(terrain);
            if (item != null)
            {
                terrain.item = item;
                System.out.println("Added item " + item.type);
                entities.add(item);
            }
        }
        return terrain;
    }

    /**
     * Retries random positions until one fits. When last is set, the new centre must be at
     * least 110 units from its centre. In all cases the gap to lastPlatform must exceed 10 units,
     * and without last it must also stay under 80 units. With a narrow world this loop may
     * never finish.
     */
    private void placePlatform(Platform pl, PhysicalEntity last)
    {
        // Units are scaled: the gap to the previous platform must exceed 10 and, for a lone
        // platform, stay under 80. When last is given, the centres must be at least 110 apart, and
        // candidates keep a margin of 20 from both world edges.
        float maxDiff = 80*GameScreen.scale; ///max distance between this and previous.
        float mindiff  = 10*GameScreen.scale;
        float platformDistance = 110*GameScreen.scale;
        float margin = GameScreen.scale*20;
        // The large start value lets the centre-distance test pass when last is null.
        float diff = 1000000;
        while(true)
        {
            float w = MathUtils.random(30, 70)*GameScreen.scale; ///currentWidth
            float x = MathUtils.random(margin, GameScreen.worldWidth- margin -w); ///new candidate
            if (last != null)
            {
                float pX = last.x + last.width / 2;
                diff = Math.abs(pX - x - w / 2);
            }

            if (diff < platformDistance)
                continue; //we avoid over proximity
            // horizontal gap to the last created platform
            float gap =0;
            // Overlapping spans leave gap at 0, which fails the mindiff test and forces another
            // try.
            if (x+w < lastPlatform.x)
                gap = lastPlatform.x - (x+w);
            else
                if (lastPlatform.x + lastPlatform.width < x)
                    gap = x - (lastPlatform.x + lastPlatform.width);

            if (gap > mindiff)
            {
                if ((last == null && gap < maxDiff) || last != null)
                {
                    pl.originX = pl.x = x;
                    pl.width = w;
                    break;
                }
            }
        }

    }

    public EnemyHellEntity createEnemy(PhysicalEntity platform, EnemyDefinition def)
    {


        EnemyHellEntity e = null;
        try
        {
            // The class is loaded by its simple name from the enemies package and needs an
            // accessible no-argument constructor.
            e = (EnemyHellEntity)LevelSpawner.class.getClassLoader().loadClass("com.valrarix.hellevator.enemies." + def.clazz).newInstance();
            e.parentPlatform = platform;
            e.width = def.width*GameScreen.scale;
            e.height = def.height*GameScreen.scale;
            e.initialize(assets, world);

        } catch (ClassNotFoundException e1)
        {
            e1.printStackTrace();
        } catch (InstantiationException e1)
        {
            e1.printStackTrace();
        } catch (IllegalAccessException e1)
        {
            e1.printStackTrace();
        }
        System.out.println(def.clazz + " spawned");
        e.enemyDefinition = def;
        // SPAWN_IN_PLAT and SPAWN_CENTER_PLAT use the same formula: posX is a fraction of the
        // platform width for the enemy centre, and posY a fraction of its height. SPAWN_CUSTOM and
        // any other value leave x and y as they were after initialize.
        if (def.spawnPosition == EnemyDefinition.SPAWN_IN_PLAT)
        {
            e.x = platform.x + def.posX * platform.width - e.width / 2;
            e.y = platform.y + def.posY * platform.height;
        }
        else if (def.spawnPosition == EnemyDefinition.SPAWN_TOP_SCREEN)
        {
            e.x = MathUtils.random(10, GameScreen.worldWidth-e.width);
            e.y = GameScreen.worldHeight;
        }
        else
        if (def.spawnPosition == EnemyDefinition.SPAWN_BOT_SCREEN)
        {
            e.x = MathUtils.random(10, GameScreen.worldWidth-e.width);
            e.y = -e.height;
        }
        else
        if (def.spawnPosition == EnemyDefinition.SPAWN_CENTER_PLAT)
        {
            e.x = platform.x + def.posX * platform.width - e.width / 2;
            e.y = platform.y + def.posY * platform.height;
        }


        else
        if (def.spawnPosition == EnemyDefinition.SPAWN_SIDES)
        {
            // The enemy starts just past the left or right edge, at 10% to 30% of the world
            // height.
            if (MyMath.randomPct(.5f))
                e.x = - e.width;
            else
                e.x = GameScreen.worldWidth + e.width;

            e.y = MyMath.randomFloat(.1f, .3f)*GameScreen.worldHeight;
        }
        // These definition flags are copied after initialize, so they override whatever it set.
        e.killsOnCollision = def.killsOnCollision;
        e.dieOutOfScreen = def.dieOutOfScreen;
        e.applyGravity = def.applyGravity;
        return e;
    }

    public void spawnBonusElevator(Array<PhysicalEntity> entities, Array<EnemyHellEntity> currentenemies)
    {
        Platform bonus = null;
        {
            bonusCandidates.clear();
            for(int i=0; i < entities.size; i++)
            {
                PhysicalEntity s = entities.get(i);

                // A platform qualifies only if it has no behavior, item, child entity or enemy,
                // has kind 0, and sits in the lowest 30% of the world height.
                if (s.isHellevator()) // we look for free, low platforms
                {
                    Platform p = (Platform)s;
                    if(p.behavior== null && p.item == null && p.childEntity == null && !p.hasEnemyOn(currentenemies) && p.y < GameScreen.worldHeight*.3f && p.platformKind == 0)
                        bonusCandidates.add(p);
                }
            }
            if(bonusCandidates.size() > 0)
                bonus = bonusCandidates.get(MyMath.randomInt(0, bonusCandidates.size()-1));
        }
        if (bonus == null) {
            System.out.println("no good candidate for bonus. postponng ");
            // With no candidate, the next try is rescheduled 10 to 30 seconds later instead of
            // waiting for the regular bonus interval.
            this.world.bonusElevatorTimer = MyMath.randomFloat(10, 30);
        }
        else
        {
            JuliosActor behavior = new JuliosActor();
            bonus.behavior = behavior;
            behavior.height=GameScreen.scale*20;
            behavior.loadSprite("bonuselevator",  this.world.assets ) ;
            behavior.sprite.setAnimation("arrive", false);
            // Width keeps the first frame's aspect ratio. Example: a height of 20 units and a
            // 16×32 frame give 20 / 32 × 16 = 10 units.
            behavior.width = behavior.height/behavior.sprite.currFrame().getRegionHeight()*behavior.sprite.currFrame().getRegionWidth();



            bonusCount ++;
            // Each bonus lengthens the next wait. After the first one, bonusCount is 1, so the
            // next comes 80 to 175 seconds later.
            this.world.bonusElevatorTimer =  MyMath.randomFloat(70+bonusCount*10, 160+bonusCount*15);
        }
    }


    public void update(Array<PhysicalEntity> entities, Array<EnemyHellEntity> currentenemies, float delta)
    {

        // bonus elevator
        this.world.bonusElevatorTimer -= delta;
        // A bonus elevator needs more than 60 seconds in this run and more than 210 seconds of
        // saved play time, besides the timer running out.
        if (enemyPicker.elapsed>60 && this.world.bonusElevatorTimer <= 0 && world.getStats().totalPlayTime > 210)
        {
            spawnBonusElevator(entities, currentenemies);

        }

        // Example: scaleX 1.5 gives 1.92 − 0.375 = 1.545 seconds. The 0.5 floor is reached from
        // scaleX of about 2.89.
        spawnInterval = baseInterval -(world.scaleX -1)*.75f;
        if (spawnInterval < 0.5f)
            spawnInterval = 0.5f;
        enemyPicker.update(delta);
        itemManager.tick(delta);

        spawnTimer += delta ;
        elapsed+=delta;

        gapTimer-=delta;
        burstTimer-=delta;
        if (spawnTimer > spawnInterval)
        {
            spawnTimer = 0f;
            Platform p = createPlatform( entities, currentenemies,  null);
            // MathUtils.random(10) is inclusive, so each roll succeeds for 6 to 10, that is 5 of
            // 11 values. A second platform is added only when the first is static. Otherwise an
            // independent roll may halve the wait before the next spawn.
            if (  MathUtils.random(10) > 5 && !intro && p.movementMode == Platform.MOVEMENT_MODE_STATIC)
                createPlatform( entities, currentenemies , p);
            else
            if (  MathUtils.random(10) > 5  && !intro)
               spawnTimer = spawnInterval/2;
            // Cleared only after the whole first step, so that step stays an intro step
            // throughout.
            intro=false;
        }

    }


    /**
     * Replaces the hero's sprite with the headbanger model from the loaded assets.
     */
    public void applyHeadbangerSprite(PhysicalEntity hero, String model)
    {
        hero.loadSprite("headbanger", assets);
    }
}
