/*
 * Runs an upgrade-shop overlay: a horizontally swiped carousel of six items, each with a level
 * shown as dots, a priced buy button and a help button, plus exit, reward-video and coin-bar
 * widgets. The owner feeds drag and fling deltas through shopPos and shopFlingVel, calls shopTap
 * on a tap, and calls update then draw each frame; both do nothing until setScreen(true) makes the
 * overlay visible. update moves the carousel, derives a scale per item and recomputes the buy and
 * help rectangles that draw and shopTap then read. Purchases and the reward video go through
 * Main's dialogs and change the menu unlock counts and the game score.
 */
package worldz.jungleadventure.superbro.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

import worldz.jungleadventure.superbro.Main;
import worldz.jungleadventure.superbro.utils.Assets;
import worldz.jungleadventure.superbro.utils.Dialog;
import worldz.jungleadventure.superbro.utils.Tweenable;
import worldz.jungleadventure.superbro.values.Shop;

public class Upgrade {

    /**
     * Spacing in pixels between neighbouring items; item i is centred when shopPos equals
     * -i*distance, and the same value sets the scroll clamp and the scale falloff.
     */
    private float distance = 300;

    //SCREEN
    private boolean onScreen;
    /**
     * Written to main.menu.screen once the shop has finished closing; opening writes 2 instead.
     */
    private static final int WORLD = 0;

    //MAIN
    private Main main;
    private SpriteBatch batch;
    private Assets assets;
    
    /**
     * Slot indices shared by shopScale, buyRect, helpRect, the Shop text arrays and the menu
     * unlock and cost tables.
     */
    public static final int ITEM_FLASH = 0;
    public static final int ITEM_TIME = 1;
    public static final int ITEM_SHIELD = 2;
    public static final int ITEM_MAGNET = 3;
    public static final int ITEM_OXYGEN = 4;
    public static final int ITEM_GOODS = 5;
    
    //SHOP
    private float shopPos;
    /**
     * Pixels added to shopPos each frame; shopSwipe decays it and zeroes it at the scroll limits.
     */
    private float shopFlingVel;
    private Rectangle[] buyRect;
    private Rectangle[] helpRect;
    private Rectangle exitRect;
    private Rectangle tvRect;    
    /**
     * Goes from 0 (hidden) to 1 (shown) and scales the exit, TV and coin-bar widgets, the
     * background dim and the font sizes.
     */
    private Tweenable shopIconTween;
    /**
     * Peak item scale, multiplied into every shopScale entry so items grow in and shrink out.
     */
    private Tweenable shopItemTween;
    /**
     * The coin bar and balance text are shifted right by getX()*20 pixels.
     */
    private Tweenable coinShake;
    
    //SHOP ITEM
    private float[] shopScale;
    
    private float tvAngle;
    private float tvScale;

    //INIT
    Upgrade(Main main) {
        this.main = main;
        this.batch = main.batch;
        assets = main.assets;
        
      //SHOP
     	buyRect = new Rectangle[6];
     	helpRect = new Rectangle[6];
     	for(int i=0; i < buyRect.length; i++){
     		buyRect[i]=new Rectangle();
     		helpRect[i]=new Rectangle();
     	}
         	exitRect = new Rectangle(148,0,112,82);
         	tvRect = new Rectangle(550,0,112,82);
         	
     	shopIconTween = new Tweenable();
     	shopItemTween = new Tweenable();
     	coinShake = new Tweenable();
     	
     		// Resting value equals the shake tween's target in buyItem, so the coin bar sits at
     		// the same 6 px offset before and after a shake.
     		coinShake.setX(0.3f);
     	
     	
     	//ITEM
     	shopScale = new float[6];
    }

   
    /**
     * Only accumulates a drag delta; clamping and snapping happen later in shopSwipe.
     */
    void shopPos(float p){
    	shopPos += p;
    }
    
    void shopFlingVel(float p){
    	shopFlingVel += p;
    }
    
    void shopTap(){
    	// Uses the rectangles from the last update, so update must have run since opening; a
    	// slot's buy rectangle is checked before its help rectangle.
    	for(int i=0; i < buyRect.length; i++){
            if(buyRect[i].contains(main.x, main.y)){
            	buyItem(i);
            }else if(helpRect[i].contains(main.x, main.y)){
            	// The help button opens an info dialog built from that slot's Shop title and
            	// description.
            	main.showDialog(Shop.title[i], Shop.description[i], null,4);
            }
        }
    }
    
    private void updateShop(float delta){
    	shopSwipe(delta);
        
        // The back key and the exit button close the overlay the same way, with the same pick
        // sound.
        if (main.isBackPressed()) {
        	setScreen(false);
        	main.playSound(assets.menu_pickS, 1);
        }
        
        if (main.justTouched) {
        	
        	if (exitRect.contains(main.x, main.y)) {
        		setScreen(false);
        		main.playSound(assets.menu_pickS, 1); 
        		
        	}else if(tvRect.contains(main.x, main.y)){
        		// Confirming starts a reward video; a reward adds 10000 coins through addCoins, a
        		// failure shows an error dialog and an abort does nothing.
        		main.showDialog("Ads!","Watch Movie for free 10.000 coins", new Dialog.DialogListener() {
						
        			@Override
        			public void confirm() {
        				main.showRewardVideo(false, new Main.RewardCallback() {
        					
        					@Override
        					public void onReward() {
        						main.showDialog("Free Coins","You've earn 10,000 coins", null,4);
        						main.addCoins(10000);
        						
        					}
        					
        					@Override
        					public void onAbort() {
        					}
        					
        					@Override
        					public void onFailed() {
        						main.showDialog("Opps!","Something went wrong. Try later!", null,4);
        						
        					}
        				});
        			}
        		}, 0);
        	}

        }
        
        
        
        
        // While a reward is ready the TV icon pulses: tvAngle grows 300 degrees per second and
        // tvScale = (20 + sin)*0.05 swings between 0.95 and 1.05; the wrap past 9000 keeps the
        // angle small.
        if(main.communicator.hasReward()){
        	if (tvAngle > 9000) tvAngle = 0;
				
        	tvAngle += 300 * delta;
        	tvScale = (20 + MathUtils.sinDeg(tvAngle)) * 0.05f;
        }else{
        	tvScale = 1;
        }
        
    }
    
    private void buyItem(final int item){
    	// Level 4 means maxed and the tap is ignored; the cost table holds thousands indexed by
    	// current level, so an entry of 5 costs 5000.
    	if(main.menu.itemUnlock[item]<4){
    		final int cost = main.menu.itemCost[item][main.menu.itemUnlock[item]]*1000;
        	if(cost<=main.game.score){
        		main.showDialog("Upgrade", Shop.buyInfo[item]+cost, new Dialog.DialogListener() {
        			public void confirm() {
        				// Goods never raises its unlock level, so its price stays the same; the
        				// score is only deducted once the dialog is confirmed.
        				if(item!=ITEM_GOODS)main.menu.itemUnlock[item]++;
        				else main.menu.starsBought++;
        				main.game.score-=cost;
	        			// Refreshes the cached balance string that draw prints.
	        			main.game.scoreString = main.convertScore(main.game.score);
	        			main.playSound(assets.purchaseS, 1);
	        		}
	        		public void decline() {
	        			super.decline();
	        		}
        		}, 0);
        		
        	}else{
        		// Too few coins: the bar snaps to 0 and tweens back to 0.3 in 0.1 s, repeated
        		// three more times, giving a quick shake with no dialog.
        		coinShake.setX(0.0f);
        		 Tween.to(coinShake, 0, 0.1f).target(0.3f).ease(Linear.INOUT).repeat(3, 0).start(main.tweenManager);
        		
        		main.playSound(assets.menu_noS, 1);
        	}
    	}    
    }
    
    private void shopSwipe(float delta){
    	// Velocity is added then cut by 7% each frame, so a fling coasts to a stop; a speed of 20
    	// falls below the 3.5 snap limit after 25 frames.
    	if(shopFlingVel>3.5f || shopFlingVel<-3.5f)shopPos+=shopFlingVel;
    	else shopPos+=shopFlingVel;
    	shopFlingVel*=0.93f;
        // Keeps shopPos within [-1800, 300]; zeroing velocity stops coasting at the edge, and the
        // snap below pulls the view back onto an item.
        if(shopPos>distance){
        	shopPos = distance;
        	shopFlingVel=0;
        }
        if(shopPos<-distance*6){
        	shopPos = -distance*6;
        	shopFlingVel=0;
        }
        
        //CENTER ITEM
        for(int i=0;i<shopScale.length;i++){
        	// Each item loses 0.1 of scale per item spacing away from centre; with the tween at 1
        	// and shopPos -300, item 1 gets 1.0, items 0 and 2 get 0.9 and item 5 gets 0.6.
        	shopScale[i]=1 * shopItemTween.getX() -(Math.abs((i*-distance)-shopPos)/distance)*0.1f;
        }
        
        // Snaps only with the finger up and speed at most 3.5; the highest scale marks the nearest
        // item, and ties keep the lower index because the comparison is strict.
        if(!main.isTouched && shopFlingVel>=-3.5f && shopFlingVel<=3.5f){
        	int item = -1;
        	float highS = -1;
        	for(int i=0;i<shopScale.length;i++){
        		if(shopScale[i]>highS){
        			highS = shopScale[i];
        			item=i;
        		}
        	}
        	float scrollTo = item*-distance;
        	if(shopPos>scrollTo){
        		// The step shrinks with the gap: at 60 fps a 100 px gap moves 5.1 px per frame,
        		// and the check below stops it from overshooting.
        		shopPos-=60*delta*(0.1f+Math.abs(scrollTo-shopPos)/20);
        		if(shopPos<scrollTo)shopPos = scrollTo;
        	}else if(shopPos<scrollTo){
        		shopPos+=60*delta*(0.1f+Math.abs(scrollTo-shopPos)/20);
        		if(shopPos>scrollTo)shopPos = scrollTo;
        	}
        }
        
        for(int i=0;i<buyRect.length;i++){
        	// Shifts the unscaled left edge right by half the width lost to scaling, so the
        	// shrunken hit area stays centred under the button.
        	buyRect[i].setX(315+i*distance + shopPos + (assets.getTextureWidth(assets.shopBtnBuyR) - assets.getTextureWidth(assets.shopBtnBuyR) * shopScale[i])/2);
        	// offSet gives 220 - 100*scale: 120 at scale 1 and 130 at scale 0.9.
        	buyRect[i].setY(offSet(120,100,shopScale[i]));
        	buyRect[i].setSize(assets.getTextureWidth(assets.shopBtnBuyR)*shopScale[i], assets.getTextureHeight(assets.shopBtnBuyR)*shopScale[i]);
        
        	helpRect[i].setX(460+i*distance + shopPos);
        	// The help rectangle keeps full texture size and only moves vertically: 275 +
        	// 100*scale, so 375 at scale 1 and 365 at 0.9.
        	helpRect[i].setY(offSet(375,-100,shopScale[i]));
        	helpRect[i].setSize(assets.getTextureWidth(assets.shopItemHelpR), assets.getTextureHeight(assets.shopItemHelpR));
        }
        
        
    }
    
    //UPDATE
    public void update(float delta){
    	if(!onScreen) return;
    	
    	updateShop(delta);
    	
    }

    //DRAW
    public void draw(){
    	if(!onScreen) return;
    	
    	float[] ss = shopScale;
    	
    	// The full-screen dim follows the open tween but is capped at 0.7 alpha.
    	batch.setColor(1f ,1f,1f, Math.min(shopIconTween.getX(), 0.7f));
   	 	batch.draw(assets.blackR, 0, 0,800,480);
	  	batch.setColor(1f ,1f,1f, Math.min(shopIconTween.getX(), 1f));
	  	//ITEMS
  	 		for(int i=0;i<buyRect.length;i++){
	  		// Reset for each slot because maxed buy buttons below are drawn at 0.65 alpha.
	  		batch.setColor(1f ,1f,1f, 1f);
	  			
	  			//ITEM
	  			batch.draw(assets.shopItemBgR, 400-assets.getTextureWidth(assets.shopItemBgR)/2+i*distance + shopPos,40 *ss[i] + 260-assets.getTextureHeight(assets.shopItemBgR)/2,  
	  					assets.getTextureWidth(assets.shopItemBgR)/2,assets.getTextureHeight(assets.shopItemBgR)/2,assets.getTextureWidth(assets.shopItemBgR), assets.getTextureHeight(assets.shopItemBgR),ss[i],ss[i],0);
	  			// Icon and background are centred on 400 + i*300 + shopPos, scaled about their
	  			// centres and raised 40*scale.
	  			batch.draw(assets.shopIconR[i], 400-assets.getTextureWidth(assets.shopIconR[i])/2+i*distance + shopPos,40 *ss[i] + 300-assets.getTextureHeight(assets.shopIconR[i])/2,  
	  					assets.getTextureWidth(assets.shopIconR[i])/2,assets.getTextureHeight(assets.shopIconR[i])/2,assets.getTextureWidth(assets.shopIconR[i]), assets.getTextureHeight(assets.shopIconR[i]),ss[i],ss[i],0);
	  			
	  			//INFO
	  			batch.draw(assets.shopItemHelpR, helpRect[i].x+helpRect[i].width/2 -assets.getTextureWidth(assets.shopItemHelpR)/2,  
	  					helpRect[i].y+helpRect[i].height/2 -assets.getTextureHeight(assets.shopItemHelpR)/2,
	  					assets.getTextureWidth(assets.shopItemHelpR)/2,assets.getTextureHeight(assets.shopItemHelpR)/2,assets.getTextureWidth(assets.shopItemHelpR), assets.getTextureHeight(assets.shopItemHelpR),ss[i],ss[i],0);
	  					
	  			//DOTS
	  			if(i<ITEM_GOODS){
		  			// Five dots spaced 35*scale apart, with dot 2 on the item centre; dot j is
		  			// filled when the level is at least j, so level 0 fills one dot and level 4
		  			// fills all five.
		  			for(int j=0;j<5;j++){
		  				if(main.menu.itemUnlock[i]<j){
		  					batch.draw(assets.shopDotBlankR, 400-assets.getTextureWidth(assets.shopDotBlankR)/2+i*distance + shopPos + 35*j*ss[i]-ss[i]*70,  
				  	  					220-ss[i]*10,assets.getTextureWidth(assets.shopDotBlankR)/2,assets.getTextureHeight(assets.shopDotBlankR)/2,
				  	  					assets.getTextureWidth(assets.shopDotBlankR), assets.getTextureHeight(assets.shopDotBlankR),ss[i],ss[i],0);
		  				}else{
		  					batch.draw(assets.shopDotFillR, 400-assets.getTextureWidth(assets.shopDotFillR)/2+i*distance + shopPos + 35*j*ss[i]-ss[i]*70,  
				  	  					220-ss[i]*10,assets.getTextureWidth(assets.shopDotFillR)/2,assets.getTextureHeight(assets.shopDotFillR)/2,
				  	  					assets.getTextureWidth(assets.shopDotFillR), assets.getTextureHeight(assets.shopDotFillR),ss[i],ss[i],0);
		  				}
		  			}
	  			}
	  			//BUY BTN
	  			float buyX = buyRect[i].x+buyRect[i].width/2 -assets.getTextureWidth(assets.shopBtnBuyR)/2;
	  			// Recovers the unscaled draw origin from the hit rectangle's centre, so the button
	  			// scaled about its centre lines up with its rectangle.
	  			float buyY = buyRect[i].y+buyRect[i].height/2 -assets.getTextureHeight(assets.shopBtnBuyR)/2;
	  			float buyW = assets.getTextureWidth(assets.shopBtnBuyR);
	  			float buyH = assets.getTextureHeight(assets.shopBtnBuyR);
			  	// The label's "K" matches the times-1000 cost in buyItem.
			  	if(main.menu.itemUnlock[i]<4){
			  		batch.draw(assets.shopBtnBuyR, buyX, buyY,
		  					buyW/2,buyH/2,buyW, buyH,ss[i],ss[i],0);
			  		
			  		// Keeps the font scale above zero while the open tween is at 0.
			  		assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX() * 0.64f*ss[i])); 
			  		assets.font.draw(batch, main.menu.itemCost[i][main.menu.itemUnlock[i]] + "K", buyRect[i].x +buyRect[i].width/2 - 75 - shopIconTween.getX() * 25, buyRect[i].y +buyRect[i].height/2 + 20, 150 + shopIconTween.getX() * 50 * ss[i], Align.center, true);
			  	}else{
			  		// Maxed items show a dimmed button with no price.
			  		batch.setColor(1f ,1f,1f, 0.65f);
			  		batch.draw(assets.shopBtnBuyR, buyX, buyY,
		  					buyW/2,buyH/2,buyW, buyH,ss[i],ss[i],0);
			  	}
	  			
	  		}
  	 	
   	 	//EXIT BTN
		batch.draw(assets.shopBtnBackR, exitRect.x,exitRect.y,assets.getTextureWidth(assets.shopBtnBackR)/2,
					assets.getTextureHeight(assets.shopBtnBackR)/2, assets.getTextureWidth(assets.shopBtnBackR),assets.getTextureHeight(assets.shopBtnBackR), shopIconTween.getX(), shopIconTween.getX(),0);
		//TV
		batch.draw(assets.shopRewardOnR, tvRect.x,tvRect.y,assets.getTextureWidth(assets.shopRewardOnR)/2,
					assets.getTextureHeight(assets.shopRewardOnR)/2, assets.getTextureWidth(assets.shopRewardOnR),assets.getTextureHeight(assets.shopRewardOnR), shopIconTween.getX() * tvScale, shopIconTween.getX() * tvScale,0);
		
		//COINS
		batch.draw(assets.shopCoinBarR, 400-assets.getTextureWidth(assets.shopCoinBarR)/2+coinShake.getX()*20, 0,
							assets.getTextureWidth(assets.shopCoinBarR)/2, 0, assets.getTextureWidth(assets.shopCoinBarR),assets.getTextureHeight(assets.shopCoinBarR),
							shopIconTween.getX(), shopIconTween.getX(),0);
		// The balance text moves with the same shake offset as the coin bar.
		assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX() * 0.56f)); 
		assets.font.draw(batch, main.game.scoreString + "", 400 + coinShake.getX()*20 - 70, 20 + 15 + shopIconTween.getX() * 20, 200, Align.center, true);
		
      	
    }
    
    /**
     * Both tweens restart from their start value, so each call animates fully from hidden or
     * shown; when closing, onScreen stays true until the hide tween completes, so the shrink-out
     * is still updated and drawn.
     */
    void setScreen(final boolean on){
    	shopIconTween.setX(on?0.0f:1.0f);
   	 Tween.to(shopIconTween, 0, 0.5f).target(on?1:0).delay(0.0f).ease(on?TweenEquations.easeOutBack:Back.IN).setCallback(new TweenCallback() {
     	@Override
			public void onEvent(int type, BaseTween<?> source) {
     		// Only closing uses the completion callback: it hides the shop, returns the menu to
     		// WORLD and replays the menu icon and star intro tweens after 0.2 s and 0.5 s.
     		if(!on){
     			onScreen=false;
     			main.menu.screen = WORLD;
     			main.menu.iconTween.setX(0f);
     			main.menu.starTween.setX(0f);
     			Tween.to(main.menu.iconTween, 0, 0.3f).target(1).delay(0.2f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
     			Tween.to(main.menu.starTween, 0, 0.3f).target(1).delay(0.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
     		}
			}
		}).start(main.tweenManager);
   	shopItemTween.setX(on?0.0f:1.0f);
    // Items grow in over 1 s but shrink out in 0.5 s, matching the icon tween's hide time.
    Tween.to(shopItemTween, 0, on?1f:0.5f).target(on?1:0).delay(0.0f).ease(on?TweenEquations.easeOutBack:Back.IN).start(main.tweenManager);
    	
    	if(on){
    		onScreen = true;
    		// menu screen index of the upgrade shop
    		main.menu.screen = 2;
    	
    	}
    
    	
    }
    
    boolean onScreen(){
    	return onScreen;
    }
    
    /**
     * Returns base at scale 1 and moves it by distance*(1 - scale) as the item shrinks.
     */
    private float offSet(float base, float distance, float scale){
    	return base + distance - scale*distance;
    	
    }
}
