package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Display;

public class GameCanvas extends FullCanvas implements Runnable {
   static Display display = null;
   static CMIDlet midlet = null;
   static Random random = null;
   static Player[] players = null;
   static Player ball = null;
   long tick;
   long lastTime = 0L;
   boolean running;
   byte keyState = 0;
   int drawTick;
   byte pulse = 0;
   byte resetTimer = 0;
   byte goalTimer = 0;
   byte cooldown = 0;
   static byte pauseTicks = 0;
   byte screenState;
   byte cellB;
   byte playerCount;
   boolean replay;
   boolean helpShown;
   static byte[] recordData;
   static byte[] recordBuffer;
   static byte shotCount;
   static byte gameMode;
   static byte[] settings;
   boolean finished;
   static byte skillLevel;
   static byte surfaceType;
   static byte bonusCount = 0;
   byte homeScore2 = 0;
   byte skipFlag = 0;
   short stopTimer = 0;
   byte menuIndex;
   short offsetX;
   short offsetY;
   byte selection;
   byte subSelection;
   byte homeTeam;
   byte awayTeam;
   byte homeKit;
   byte awayKit;
   static byte menuRow;
   static byte menuColumn;
   static byte soundLevel;
   static byte vibraLevel;
   static byte language;
   static short matchTime = 180;
   static short overtimeLength;
   short cueX;
   short cueY;
   byte activeBall;
   byte actionIndex;
   byte lastBall;
   short goalX;
   short goalY;
   short hitCount;
   byte levelStep;
   boolean busy;
   boolean ballOut;
   boolean moving;
   boolean pauseFlag;
   boolean hasExit;
   boolean paused;
   boolean menuOpen;
   boolean pendingInit;
   int elapsed;
   int[] scoreList;
   String[] labels;
   byte goalCount;
   byte homeScore;
   byte awayScore;
   boolean canSwap;
   boolean foulFlag;
   boolean canTackle;
   boolean hasCoin;
   boolean aiFlag;
   boolean extraFlag;
   boolean canPass;
   boolean hasRope;
   boolean kickFlag;
   boolean aimReady;
   boolean hasBall;
   boolean noteFlag;
   boolean offFlag;
   boolean aiming;
   boolean hintShown;
   boolean aimed;
   short swingPos;
   short swingDir;
   boolean canShoot;
   byte homeTokens;
   byte awayTokens;
   byte flagIndex;
   byte jumpIndex;
   byte levelIndex;
   byte actionCode;
   byte navIndex;
   byte blinkCount;
   short leftX;
   short posY;
   short posZ;
   boolean foundTarget;
   byte nextBall;
   byte direction;
   byte turnSign;
   short arcX;
   short dy;
   short needX;
   int lenProduct;
   int dist;
   int lineDx;
   int lineDy;
   long startTime;
   static String[] names;
   byte leadSign = 0;
   static int fadeState = 0;
   static int fadeStep = 0;
   boolean bounceFlag;

   /**
    * Advances one match tick: opponent marking, player roles, the ball leaving the pitch, the
    * camera, the shot swing and the match clock. Any exception ends the tick early with no report,
    * and fields already changed keep their new values.
    */
   private void updatePhysics() {
      try {
         if (this.foundTarget || this.moving) {
            ++pauseTicks;
         }

         // cooldown counts 1, 2, 3 and is cleared at 3 near the end of this method, so
         // startEffect(0) here fires at most once every three ticks.
         if (this.canShoot && this.cooldown == 0 && !this.ballOut && !this.bounceFlag && !this.pauseFlag && !this.hasExit) {
            this.cooldown = 1;
            this.startEffect(0);
            if (!this.foundTarget && !this.ballOut) {
               this.startEffect(1);
            }
         }

         // 1000 means nothing has been found yet. If no opponent comes closer, flagIndex keeps its
         // value from an earlier tick.
         this.dist = 1000;
         this.lineDy = 0;

         // Indices 8 to 15 are the other side. Outside a shot, each records its distance to the
         // nearest of players 0..7 that has a smaller Y, and jumpIndex ends on the one with the
         // largest Y. During a shot or busy play they measure to goalX/goalY instead.
         for(byte index = 8; index < 16; ++index) {
            if (!this.canShoot && !this.busy) {
               players[index].canReach = true;
               players[index].nearestDistance = 1000;

               for(byte other = 0; other < 8; ++other) {
                  if (players[index].Y < players[other].Y) {
                     this.lineDx = isqrt((players[index].X - players[other].X) * (players[index].X - players[other].X) + (players[index].Y - players[other].Y) * (players[index].Y - players[other].Y));
                     if (this.lineDx < players[index].nearestDistance) {
                        players[index].nearestDistance = this.lineDx;
                     }
                  }
               }

               if (players[index].Y > this.lineDy) {
                  this.lineDy = players[index].Y;
                  this.jumpIndex = index;
               }
            } else {
               players[index].nearest = false;
               this.arcX = (short)(players[index].X - this.goalX);
               this.dy = (short)(players[index].Y - this.goalY);
               this.lenProduct = isqrt(this.arcX * this.arcX + this.dy * this.dy);
               players[index].ballDistance = this.lenProduct;
               // Index 15 is left out, so it is never marked nearest.
               if (this.lenProduct < this.dist && index != 15) {
                  this.dist = this.lenProduct;
                  this.flagIndex = index;
               }
            }
         }

         players[this.flagIndex].nearest = true;
         players[this.jumpIndex].canReach = false;
         // && binds tighter than ||, so either half alone is enough. Because of short-circuiting,
         // resetTimer only counts down while the condition holds.
         if ((!this.canShoot && players[this.activeBall].Y < this.goalY - 25 || this.paused && this.activeBall == this.lastBall) && --this.resetTimer <= 0) {
            this.resetTimer = 0;
            this.resetPlay();
         }

         if (!this.pendingInit && !players[15].hasPossession) {
            if (!this.aimed && (!this.canShoot || this.busy)) {
               this.hintShown = true;
            }

            if (Player.touchCount > 2 && (this.paused || this.pauseFlag || this.hasExit)) {
               Player.autoPlay = true;
            }

            // A negative goalTimer turns this count off. Otherwise it climbs to 10, stays there
            // and switches on autoPlay.
            if (!this.canShoot && this.goalTimer >= 0) {
               ++this.goalTimer;
               if (this.goalTimer > 10) {
                  this.goalTimer = 10;
                  Player.autoPlay = true;
               }
            }
         }

         if (players[15].hasPossession) {
            Player.autoPlay = false;
            players[this.activeBall].facing = 6;
            this.hintShown = true;
         }

         for(byte index = 0; index < this.playerCount; ++index) {
            // zoneBounds holds four values per player: min X, max X, max Y, min Y of that player's
            // zone.
            players[index].inZone = this.goalX >= zoneBounds[index * 4] && this.goalX <= zoneBounds[index * 4 + 1] && this.goalY <= zoneBounds[index * 4 + 2] && this.goalY >= zoneBounds[index * 4 + 3];
            // Role 0 is the active player, role 1 the rest of 0..7, and role 2 everyone from 8 up.
            if (index == this.activeBall) {
               players[index].role = 0;
            } else if (index < 8) {
               players[index].role = 1;
            } else {
               players[index].role = 2;
            }

            players[index].update();
         }

         if (this.busy) {
            // The switch waits until touchCount is 0. A nextBall of 8 or more keeps the current
            // player.
            if (this.ballOut && Player.touchCount == 0) {
               if (this.nextBall < 8) {
                  for(byte index = 0; index < 8; ++index) {
                     players[index].role = 1;
                  }

                  this.activeBall = this.nextBall;
                  this.aimed = false;
               }

               // The training screen (screenState 8) reads trainingAction and other screens read
               // action. Codes 3 and 4 each use up one of their own tokens.
               if (this.screenState == 8) {
                  if (players[this.activeBall].trainingAction == 3) {
                     --this.homeTokens;
                  } else if (players[this.activeBall].trainingAction == 4) {
                     --this.awayTokens;
                  }
               } else if (players[this.activeBall].action == 3) {
                  --this.homeTokens;
               } else if (players[this.activeBall].action == 4) {
                  --this.awayTokens;
               }

               if (this.activeBall != 7) {
                  this.hintShown = true;
                  players[this.activeBall].facing = 2;
                  players[this.activeBall].counter = 0;
                  players[this.activeBall].targetIndex = -1;
               }

               players[this.activeBall].role = 0;
            }

            // This is the same as "not (canShoot and ballOut)". Only 0..6 are candidates, so 7 is
            // never picked here, and aimed is cleared only when the choice changes.
            if (this.canShoot && !this.ballOut || !this.canShoot) {
               this.dist = 1000;
               byte previousBall = this.activeBall;

               for(byte index = 0; index < 7; ++index) {
                  this.arcX = (short)(players[index].X - this.goalX);
                  this.dy = (short)(players[index].Y - this.goalY);
                  this.lenProduct = isqrt(this.arcX * this.arcX + this.dy * this.dy);
                  if (this.lenProduct < this.dist) {
                     this.dist = this.lenProduct;
                     this.activeBall = index;
                  }
               }

               if (previousBall != this.activeBall) {
                  this.aimed = false;
               }

               for(byte index = 0; index < 8; ++index) {
                  players[index].role = 1;
               }

               players[this.activeBall].role = 0;
            }

            ball.update();
         } else {
            Player.focusIndex = 15;
         }

         // 1 = top edge, 2 = bottom edge, 3 = left edge, 4 = right edge
         int edge = 0;
         int side = 0;
         // Top and bottom are tested first, so a position past a corner counts as a top or bottom
         // exit.
         if (this.goalY < 18) {
            edge = 1;
         } else if (this.goalY > 423) {
            edge = 2;
         } else if (this.goalX < 16) {
            edge = 3;
         } else if (this.goalX > 285) {
            edge = 4;
         }

         switch(edge) {
         case 1:
         case 2:
            int section;
            // Section 1 is X 121–123, 2 is X up to 120, 3 is X 168–170 and 4 is X 171 and up.
            // Between 124 and 167, hitCount chooses 5 (over 14), 6 (11–14) or 7 (10 or less).
            if (this.goalX < 124) {
               if (this.goalX > 120) {
                  section = 1;
               } else {
                  section = 2;
               }
            } else if (this.goalX > 167) {
               if (this.goalX < 171) {
                  section = 3;
               } else {
                  section = 4;
               }
            } else if (this.hitCount > 14) {
               section = 5;
            } else if (this.hitCount > 10) {
               section = 6;
            } else {
               section = 7;
            }

            switch(section) {
            case 1:
            case 3:
            case 6:
               if (edge == 1) {
                  // Mirrors about the edge line. At the top goalY 15 becomes 21 (36 = 2 × 18); at
                  // the bottom goalY 426 becomes 420 (846 = 2 × 423).
                  this.goalY = (short)(36 - this.goalY);
               } else {
                  this.goalY = (short)(846 - this.goalY);
               }

               // Reflects the heading, e.g. 1 becomes 7 and 3 becomes 5. A result of 6 (from 2) is
               // turned into 3 for section 1 and into 1 for sections 3 and 6.
               this.direction = (byte)(8 - this.direction);
               if (this.direction == 6) {
                  if (section == 1) {
                     this.direction = 3;
                  } else {
                     this.direction = 1;
                  }
               }

               Player.speedY = (short)(-Player.speedY);
               if (!this.busy) {
                  this.hasCoin = true;
                  return;
               }

               this.homeScore2 = 15;
               this.resetPlay();
               playSound(6);
               return;
            case 2:
            case 4:
            case 5:
               if (edge == 1) {
                  if (this.canShoot) {
                     this.hasCoin = true;
                     this.leftX = 105;
                  } else {
                     this.canPass = true;
                     this.leftX = 102;
                  }
               } else if (!this.canShoot) {
                  this.canTackle = true;
                  this.leftX = 105;
               } else {
                  this.hasRope = true;
                  this.leftX = 102;
               }

               // navIndex records the half of the exit, 0 when X is below 124. Case 3 of
               // updateState places the restart from it.
               this.canShoot = !this.canShoot;
               if (this.goalX < 124) {
                  this.navIndex = 0;
                  break;
               }

               this.navIndex = 1;
               break;
            case 7:
               if (this.screenState == 2) {
                  playSound(4);
               }

               byte scorer;
               if (edge == 1) {
                  ++this.homeScore;
                  this.aiFlag = true;
                  this.leftX = 108;
                  scorer = this.activeBall;
                  if (this.goalY < 13) {
                     this.goalY = 13;
                  }

                  if (surfaceType == 3 && (skillLevel == 2 || skillLevel == 3)) {
                     this.finished = true;
                  }
               } else {
                  ++this.awayScore;
                  this.extraFlag = true;
                  this.leftX = 153;
                  scorer = this.actionIndex;
                  if (this.goalY > 428) {
                     this.goalY = 428;
                  }

                  this.homeScore2 = 15;
               }

               // Only the first 20 goals get a scorer name and time, while goalCount keeps
               // counting past that.
               if (this.goalCount < 20) {
                  this.labels[this.goalCount] = names[players[scorer].nameIndex];
                  this.scoreList[this.goalCount] = this.elapsed;
               }

               ++this.goalCount;
               this.hitCount = 0;
               break;
            default:
               break;
            }

            // Sections 1, 3 and 6 have already returned, so this only applies to the other top
            // exits.
            if (edge == 1) {
               this.homeScore2 = 11;
            }
            break;
         case 3:
         case 4:
            if (this.canShoot) {
               this.canShoot = false;
               this.foulFlag = true;
            } else {
               this.canShoot = true;
               this.canSwap = true;
            }

            // goalY is 18..423 here, so levelIndex is 0..2 on the left, and the right adds 3 to
            // give 3..5. Example: goalY 300 on the right gives 2 + 3 = 5. updateState tests
            // levelIndex < 3 to pick the left side.
            this.levelIndex = (byte)(this.goalY / 147);
            if (edge == 3) {
               this.goalX = 11;
            } else {
               this.goalX = 290;
               this.levelIndex += 3;
            }

            this.leftX = 106;

            for(byte index = 0; index < 8; ++index) {
               players[index].role = 1;
            }

            // goalX was just set to 11 or 290, so the left picks player 2 and the right picks
            // player 4.
            this.activeBall = (byte)(this.goalX < 151 ? 2 : 4);
            this.aimed = false;
            players[this.activeBall].role = 0;
            this.homeScore2 = 15;
            break;
         default:
            break;
         }

         // camera lead offsets for each of the 8 facing directions
         int[] facingDx = {14, 10, 0, -10, -14, -10, 0, 10};
         int[] facingDy = {-6, -10, -14, -10, -6, -3, 0, -3};
         // When not busy, the camera aims ahead of the facing player: the active player when
         // canShoot, actionIndex otherwise. facing must be 0..7 to index the tables.
         int targetX = this.goalX;
         int targetY = this.goalY;
         if (!this.busy) {
            if (this.canShoot) {
               targetX += facingDx[players[this.activeBall].facing];
               targetY += facingDy[players[this.activeBall].facing];
            } else {
               targetX += facingDx[players[this.actionIndex].facing];
               targetY += facingDy[players[this.actionIndex].facing];
            }
         }

         // Two-speed follow. An offset outside 56..72 moves 2, then one outside 62..66 moves 1
         // more, so the camera settles with the target 62–66 ahead. Example: offset 80 moves 2 and
         // then 1, 3 per tick.
         if (targetX - this.cueX > 72) {
            this.cueX += 2;
         } else if (targetX - this.cueX < 56) {
            this.cueX -= 2;
         }

         if (targetX - this.cueX > 66) {
            ++this.cueX;
         } else if (targetX - this.cueX < 62) {
            --this.cueX;
         }

         if (targetY - this.cueY > 72) {
            this.cueY += 2;
         } else if (targetY - this.cueY < 56) {
            this.cueY -= 2;
         }

         if (targetY - this.cueY > 66) {
            ++this.cueY;
         } else if (targetY - this.cueY < 62) {
            --this.cueY;
         }

         // The camera stays within X 10..163 and Y -4..317 whatever the target.
         if (this.cueX < 10) {
            this.cueX = 10;
         } else if (this.cueX > 163) {
            this.cueX = 163;
         }

         if (this.cueY < -4) {
            this.cueY = -4;
         } else if (this.cueY > 317) {
            this.cueY = 317;
         }

         // After any exit the rest of the tick (swing, training, pulse, clock) is skipped. lineDx
         // -30 and lineDy 112 are the start values that updateState case 5 animates.
         if (edge != 0) {
            this.busy = false;
            this.lineDx = -30;
            this.lineDy = 112;
            if (this.screenState == 2) {
               this.screenState = 3;
               this.cellB = 5;
               this.actionCode = 0;
               this.beginTransition();
            } else {
               this.prepareRestart(2);
            }

            return;
         }

         if (!this.bounceFlag) {
            // The swing half-width is 50, narrowed near either end. At one end it is (Y − 70) / 2
            // + 25 clamped to 25..50, e.g. Y 100 gives 40. At the other it is (490 − Y) / 2 + 25,
            // e.g. Y 450 gives 45.
            int swingRange = 50;
            if (this.canShoot && players[this.activeBall].Y < 130) {
               swingRange = (players[this.activeBall].Y - 70) / 2 + 25;
               if (swingRange < 25) {
                  swingRange = 25;
               }

               if (swingRange > 50) {
                  swingRange = 50;
               }
            }

            if (!this.canShoot && players[this.actionIndex].Y > 355) {
               swingRange = (490 - players[this.actionIndex].Y) / 2 + 25;
               if (swingRange < 25) {
                  swingRange = 25;
               }

               if (swingRange > 50) {
                  swingRange = 50;
               }
            }

            // The swing moves 12 per tick and reverses only once past 151 ± range, so it can
            // overshoot by up to 12. A swingDir of 0 holds it still.
            this.swingPos += 12 * this.swingDir;
            if (this.swingPos > 151 + swingRange && this.swingDir == 1) {
               this.swingDir = -1;
            } else if (this.swingPos < 151 - swingRange && this.swingDir == -1) {
               this.swingDir = 1;
            }
         }

         if (this.screenState == 8) {
            this.updateTraining(skillLevel);
         }

         ++this.drawTick;
         // Once started, pulse runs 1..11 and returns to 0 on reaching 12.
         if (this.pulse > 0) {
            ++this.pulse;
            if (this.pulse == 12) {
               this.pulse = 0;
            }
         }

         if (this.cooldown > 0) {
            ++this.cooldown;
            if (this.cooldown == 3) {
               this.cooldown = 0;
            }
         }

         // The clock counts whole seconds of wall time, only while screenState is 2. startTime
         // restarts at each step, so time spent on other screens is not counted.
         if (System.currentTimeMillis() - this.startTime > 999L && this.screenState == 2) {
            ++this.elapsed;
            this.startTime = System.currentTimeMillis();
            if (!this.offFlag) {
               // Multiplies before dividing so integer maths keeps the fraction: matchTime 180
               // gives 12600 / 90 = 140. After that, leadSign is 1 if away leads, -1 if home leads
               // and 0 if level.
               if (this.elapsed > matchTime * 70 / 90) {
                  this.leadSign = 0;
                  if (this.awayScore > this.homeScore) {
                     this.leadSign = 1;
                  }

                  if (this.awayScore < this.homeScore) {
                     this.leadSign = -1;
                  }
               }

               // Half and full time in normal play wait until Y is between 88 and 353. The
               // overtime endings below have no such wait.
               if (this.goalY > 88 && this.goalY < 353) {
                  if (this.elapsed > matchTime) {
                     this.beginTransition();
                     this.screenState = 3;
                     this.cellB = 5;
                     this.lineDx = -30;
                     this.lineDy = 112;
                     // A draw goes to extra time of matchTime / 3 (60 for 180), unless replay is
                     // set with shotCount 3 or less. bonusCount stops at 15.
                     if (this.homeScore == this.awayScore && (!this.replay || shotCount > 3)) {
                        this.offFlag = true;
                        this.hasBall = false;
                        this.aiming = true;
                        this.elapsed = 0;
                        overtimeLength = (short)(matchTime / 3);
                        this.leftX = -16;
                        this.posY = 144;
                     } else {
                        this.noteFlag = true;
                        if (bonusCount < 15) {
                           ++bonusCount;
                        }
                     }
                  } else if (this.elapsed > matchTime >> 1 && this.aiming) {
                     this.beginTransition();
                     this.screenState = 3;
                     this.cellB = 5;
                     this.lineDx = -30;
                     this.lineDy = 112;
                     this.hasBall = true;
                     this.leftX = -16;
                     this.posY = 144;
                     // Sets the clock to exactly half, so a late whistle does not carry extra
                     // seconds into the second half.
                     this.elapsed = matchTime >> 1;
                  }
               }
            } else if (this.elapsed > overtimeLength) {
               this.beginTransition();
               this.screenState = 3;
               this.cellB = 5;
               this.lineDx = -30;
               this.lineDy = 112;
               this.noteFlag = true;
               this.offFlag = false;
               if (bonusCount < 15) {
                  ++bonusCount;
               }
            } else if (this.elapsed > overtimeLength >> 1 && this.aiming) {
               this.beginTransition();
               this.screenState = 3;
               this.cellB = 5;
               this.lineDx = -30;
               this.lineDy = 112;
               this.hasBall = true;
               this.leftX = -16;
               this.posY = 144;
               this.elapsed = overtimeLength >> 1;
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Runs the between-play sequence chosen by cellB, with every player in updateMode 2. Any
    * exception ends the tick with no report.
    */
   private void updateState() {
      try {
         // fadeStep goes 0, 2, 4, then 6 resets both values, so a fadeState of 1 or 2 lasts three
         // calls. The cases below wait for fadeState to return to 0.
         fadeStep += 2;
         if (fadeStep > 4) {
            fadeStep = 0;
            fadeState = 0;
         }

         // blinkCount cycles through 0..32.
         ++this.blinkCount;
         if (this.blinkCount > 32) {
            this.blinkCount = 0;
         }

         for(byte index = 0; index < 16; ++index) {
            players[index].updateMode = 2;
            players[index].moved = false;
            players[index].update();
         }

         switch(this.cellB) {
         case 0:
            // The scoring side alternates poses 9 and 2 every five ticks. extraFlag marks a
            // bottom-edge goal, so 8..14 celebrate; 7 and 15 are left as they are.
            int pose = this.tick % 10 < 5 ? 9 : 2;
            if (this.extraFlag) {
               for(byte index = 0; index < 7; ++index) {
                  players[index].pose = 0;
               }

               for(byte index = 8; index < 15; ++index) {
                  players[index].pose = (byte)pose;
                  players[index].facing = 2;
               }
            } else {
               for(byte index = 0; index < 7; ++index) {
                  players[index].facing = 6;
                  players[index].pose = (byte)pose;
               }

               for(byte index = 8; index < 15; ++index) {
                  players[index].pose = 0;
               }
            }

            if (this.actionCode == 0) {
               int settled = 0;
               // A step of 3 cannot jump over a window 6 wide (84..90, 153..159). Example: 80 → 83
               // → 86, then settled.
               if (this.cueX < 84) {
                  this.cueX += 3;
               } else if (this.cueX > 90) {
                  this.cueX -= 3;
               } else {
                  ++settled;
               }

               if (this.cueY < 153) {
                  this.cueY += 3;
               } else if (this.cueY > 159) {
                  this.cueY -= 3;
               } else {
                  ++settled;
               }

               if (settled == 2) {
                  this.actionCode = 1;
                  fadeState = 1;
               }
               break;
            }

            if (this.actionCode == 1 && fadeState == 0) {
               for(byte index = 0; index < 16; ++index) {
                  // startPositions holds three values per player, and only the first two are read
                  // here.
                  players[index].X = startPositions[index * 3];
                  players[index].Y = startPositions[index * 3 + 1];
               }

               if (this.offFlag) {
                  this.cellB = 7;
                  break;
               }

               for(byte index = 0; index < 8; ++index) {
                  players[index].role = 1;
               }

               // aiFlag (top-edge goal) gives the kick-off to the 8..15 side; otherwise 0..7 take
               // it with canShoot set.
               if (this.aiFlag) {
                  this.aimReady = true;
                  this.canShoot = false;
               } else {
                  this.kickFlag = true;
                  this.canShoot = true;
               }

               this.prepareRestart(0);
               fadeState = 2;
               this.cellB = 4;
               this.posZ = 73;
            }
            break;
         case 1:
            if (this.actionCode == 0) {
               this.actionCode = 1;
               if (this.levelIndex < 3) {
                  this.goalX = 11;
                  this.cueX = 1;
               } else {
                  this.goalX = 290;
                  this.cueX = 172;
               }

               this.hitCount = 7;
            }

            // || short-circuits, so actionCode only advances once fadeState is 0. From 1 it needs
            // 12 more ticks.
            if (fadeState != 0 || ++this.actionCode <= 12) {
               break;
            }

            if (this.canSwap) {
               this.nextBall = 3;
               this.swapPositions(this.activeBall, this.nextBall);

               for(byte index = 0; index < 8; ++index) {
                  players[index].role = 1;
               }

               this.activeBall = this.nextBall;
               this.aimed = false;
               players[this.activeBall].role = 0;
            } else {
               this.swapPositions(this.levelIndex < 3 ? 12 : 10, 11);
            }

            for(byte index = 0; index < 16; ++index) {
               players[index].updateMode = 1;
               players[index].action = 0;
               players[index].hasPossession = false;
            }

            for(byte index = 8; index < 16; ++index) {
               players[index].role = 2;
            }

            ball.updateMode = 1;
            this.pauseFlag = false;
            this.canSwap = false;
            this.foulFlag = false;
            this.screenState = 2;
            this.hintShown = false;
            break;
         case 2:
            // While actionCode is 0 these positions are applied again every tick, and this case
            // only advances actionCode when hasCoin is set.
            if (this.actionCode == 0) {
               if (this.hasCoin) {
                  this.goalX = 119;
                  this.goalY = 36;
                  this.cueX = 60;
                  this.cueY = -23;
                  players[15].pose = 12;
               } else {
                  this.goalX = 182;
                  this.goalY = 405;
                  this.cueX = 113;
                  this.cueY = 336;
                  players[7].pose = 12;
               }
            }

            if (fadeState != 0) {
               break;
            }

            if (this.hasCoin) {
               ++this.actionCode;
            }

            if (this.actionCode > 12) {
               this.hasExit = true;
               this.turnSign = 0;
               Player.touchCount = 0;
               if (this.hasCoin) {
                  this.direction = 6;
               } else {
                  this.direction = 2;
               }

               this.screenState = 2;
               ball.updateMode = 1;

               for(byte index = 0; index < 16; ++index) {
                  players[index].updateMode = 1;
                  players[index].action = 0;
               }

               this.canTackle = false;
               this.hasCoin = false;
            }
            break;
         case 3:
            if (this.actionCode == 0) {
               this.actionCode = 1;
               // Bottom corners use goalY 423 and top corners 18. X is 16 or 285 from navIndex,
               // and turnSign flips with both side and end.
               if (this.hasRope) {
                  this.goalY = 423;
                  this.cueY = 310;
                  if (this.navIndex == 0) {
                     this.goalX = 16;
                     this.cueX = 1;
                     this.direction = 1;
                     this.turnSign = -1;
                  } else {
                     this.goalX = 285;
                     this.cueX = 172;
                     this.direction = 3;
                     this.turnSign = 1;
                  }
               } else {
                  this.goalY = 18;
                  this.cueY = 3;
                  if (this.navIndex == 0) {
                     this.goalX = 16;
                     this.cueX = 1;
                     this.direction = 7;
                     this.turnSign = 1;
                  } else {
                     this.goalX = 285;
                     this.cueX = 172;
                     this.direction = 5;
                     this.turnSign = -1;
                  }
               }
            }

            if (fadeState != 0) {
               break;
            }

            if (this.hasRope) {
               ++this.actionCode;
            }

            if (this.actionCode > 12) {
               this.screenState = 2;
               this.paused = true;
               ball.updateMode = 1;

               for(byte index = 0; index < 16; ++index) {
                  players[index].updateMode = 1;
                  players[index].action = 0;
               }

               this.canPass = false;
               this.hasRope = false;
            }
            break;
         case 4:
            if (this.actionCode == 0) {
               this.actionCode = 1;
            }

            // Places goalX/goalY at 151, 220 once. cueY starts 20 higher when aimReady is not set.
            if (this.goalX != 151 || this.goalY != 220) {
               this.cueX = 87;
               this.cueY = 156;
               if (!this.aimReady) {
                  this.cueY -= 20;
               }

               this.goalX = 151;
               this.goalY = 220;
               this.hitCount = 0;
            }

            if (fadeState != 0) {
               break;
            }

            if (this.aimReady) {
               ++this.actionCode;
            }

            // Waits until posZ, started at 73, falls below -10; with aimReady it also needs 12
            // ticks after the fade.
            if (this.actionCode > 12 && this.posZ < -10) {
               for(byte index = 0; index < 16; ++index) {
                  players[index].updateMode = 1;
                  players[index].action = 0;
               }

               ball.updateMode = 1;

               for(byte index = 0; index < 8; ++index) {
                  players[index].role = 1;
               }

               players[this.activeBall].role = 0;
               if (this.aimReady) {
                  players[8].hasPossession = true;
                  this.canShoot = false;
                  this.shootAtTarget(8, 0);
               } else {
                  this.ballOut = true;
                  this.startEffect(0);
                  this.placeBall();
               }

               this.kickFlag = false;
               this.aimReady = false;
               this.screenState = 2;
            }
            break;
         case 5:
            // From lineDy 112 it steps to 104, 96, 88, 80, 72, five ticks, while lineDx goes from
            // -30 to 10. needX then counts the ticks at rest.
            if (this.lineDy > 76) {
               this.lineDy -= 8;
               this.lineDx += 8;
               this.needX = 0;
            } else {
               ++this.needX;
            }

            // Sound plays once at needX 1 and the fade starts at 4. Above 4, needX is pinned at
            // 100 so it stops growing.
            if (this.needX == 1) {
               if (!this.noteFlag && !this.aiFlag && !this.extraFlag) {
                  playSound(2);
                  break;
               }

               if (this.noteFlag) {
                  playSound(3);
               }
               break;
            }

            if (this.needX == 4) {
               fadeStep = 0;
               fadeState = 1;
               break;
            }

            if (this.needX > 4) {
               this.needX = 100;
               if (fadeState != 0) {
                  break;
               }

               fadeState = 2;
               this.actionCode = 0;
               // The next sequence comes from the first set flag pair, in this order:
               // kickFlag/aimReady → 4, aiFlag/extraFlag → 0, canTackle/hasCoin → 2,
               // canSwap/foulFlag → 1, canPass/hasRope → 3, then hasBall → 6, offFlag → 8,
               // noteFlag → 7. With none set, cellB stays 5.
               if (!this.kickFlag && !this.aimReady) {
                  if (!this.aiFlag && !this.extraFlag) {
                     if (!this.canTackle && !this.hasCoin) {
                        if (!this.canSwap && !this.foulFlag) {
                           if (!this.canPass && !this.hasRope) {
                              if (this.hasBall) {
                                 this.cellB = 6;
                              } else if (this.offFlag) {
                                 this.cellB = 8;
                              } else if (this.noteFlag) {
                                 this.cellB = 7;
                              }
                           } else {
                              this.cellB = 3;
                           }
                        } else {
                           this.cellB = 1;
                        }
                     } else {
                        this.cellB = 2;
                     }
                  } else {
                     this.cellB = 0;
                  }
               } else {
                  this.cellB = 4;
                  this.posZ = 73;
               }

               for(byte index = 0; index < 8; ++index) {
                  players[index].role = 1;
                  players[index].action = 0;
               }

               this.activeBall = 0;
               this.aimed = false;
               players[this.activeBall].role = 0;

               for(byte index = 8; index < 16; ++index) {
                  players[index].role = 2;
                  players[index].action = 0;
                  players[index].hasPossession = false;
               }

               this.resetCounters();
               this.resetFlags();
            }
            break;
         case 6:
         case 8:
            // posY below 0 ends the sequence, and screenState 10 is entered only when skipFlag is
            // 0.
            if (this.actionCode == 1 && this.posY < 0) {
               this.actionCode = 2;
               this.actionCode = 0;
               this.cellB = 4;
               this.posZ = 73;
               if (this.skipFlag == 0) {
                  this.stopTimer = 0;
                  this.screenState = 10;
               }
            }
            break;
         default:
            break;
         }
      } catch (Exception e) {
      }

   }
}
