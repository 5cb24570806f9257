package unnamed;

/**
 * One of the sixteen players (0-7 home, 8-15 away; 7 and 15 keep goal) or the ball (state 5).
 * A player plays on the canvas's fields: ballX, ballY and ballZ are the ball's position and
 * height, activePlayer the home player under control, busy a ball in flight, homeHasBall the home
 * side in possession (the last touch), awayCarrier the away player on the ball. The home side
 * attacks the goal at the top (y 18), the away side the one at the bottom (y 423).
 */
class Player {
	// the kick under way: displacement, number of steps, steps done, kind and height
	static short ballDx;
	static short ballDy;
	static byte ballSteps;
	static byte ballTick;
	static int ballDirection;
	static byte ballHeight;
	// 0 pass, 2 shot, 3 throw-in
	static byte shotType;
	// 2 while a keeper holds the ball: no shadow is drawn
	static byte ballMode;
	static byte ballFrame;
	// the ball's speed along y, 16ths of a pixel a tick; a post sends it back
	static short speedY;
	// ticks since the ball was last kicked
	static byte touchCount;
	static byte focusIndex;
	// the player under control goes for the ball by himself
	static boolean autoPlay;
	// the ball is at the controlled player's feet
	static boolean dribbling;
	static byte actionPhase;
	// x, y steps of the eight directions, counter-clockwise from east
	static byte[] directionTable = {1, 0, 1, -1, 0, -1, -1, -1, -1, 0, -1, 1, 0, 1, 1, 1};

	short X;
	short Y;
	byte id;
	byte direction;
	byte action;
	byte state;
	// 0 forward, 1 midfield, 2 defence, 3 goal
	byte role;
	// 1 in play, 2 between plays
	byte updateMode;
	byte frame;
	// counts ticks: the running animation and the fractions of a pixel
	byte timer;
	boolean hasBall;
	byte side;
	boolean marked;
	int nameIndex;
	byte skill;
	byte level;
	byte speed;
	byte power;
	byte skinColor;
	byte hairColor;
	boolean flashing;
	// 0 under control, 1 home team-mate, 2 opponent
	byte controlMode;
	byte aiMode;
	byte marker;
	boolean canPassBack;
	// this tick's move; for the ball its speed along x in 16ths of a pixel
	short velocityX;
	short velocityY;
	byte kickState;
	// slide tackle: ticks sliding, then ticks on the ground
	byte jumpState;
	byte fallState;
	boolean controlled;
	// ticks an away player has held the ball
	byte counter;
	byte targetIndex;
	boolean inZone;
	boolean nearest;
	boolean canReach;
	int nearestDistance;
	int ballDistance;
	boolean moved;
	byte trainingAction;
	boolean lineFlag;

	GameCanvas canvas;

	Player(GameCanvas canvas) {
		this.canvas = canvas;
	}

	void update() {
		GameCanvas c = canvas;
		// The ball is the player in state 5; it moves by its own rules, its X and Y in 16ths of a
		// pixel.
		if (state == 5) {
			updateBall(c);
			return;
		}
		if (X == 0 && Y == 0) {
			// not on the pitch yet, as before the first match: he takes his start position
			X = GameCanvas.startPositions[id * 3];
			Y = GameCanvas.startPositions[id * 3 + 1];
		}
		if (c.screenState != 3)
			// between plays is the interlude alone: a match left at full time or paused leaves none
			updateMode = 1;
		timer++;
		// Each behaviour below sets at most this tick's move; whatever none of them sets stays
		// zero.
		velocityX = 0;
		velocityY = 0;
		canPassBack = role > 0;
		flashing = side == 0 && id == c.receiver && id != c.activePlayer && c.foundTarget && c.homeHasBall && !c.busy;
		if (updateMode == 2) {
			walkBack(c);
		} else if (jumpState > 0 || fallState > 0) {
			slide(c);
		} else if (awaitsThrow(c)) {
			// a throw-in comes down where he stands: he waits for it
			direction = directionTo(c.ballX - X, c.ballY - Y);
		} else if (controlMode == 0) {
			controlled(c);
		} else if (id == 7 || id == 15) {
			keepGoal(c);
		} else if (side == 0) {
			holdZone(c, c.homeHasBall);
		} else {
			opponent(c);
		}
		// The move is applied once, after the behaviour, then held to x 4..297 and y 4..437.
		X += velocityX;
		Y += velocityY;
		X = (short) Math.max(4, Math.min(297, X));
		Y = (short) Math.max(4, Math.min(437, Y));
		moved = velocityX != 0 || velocityY != 0;
		// Checked before kickState counts down, so a header's frame 7 lasts until kickState is
		// back to 0.
		if (kickState == 0 && frame == 7)
			// the header's kick has run out
			action = 0;
		// Else running frames 1 to 4 change every second tick; the byte timer's wrap keeps the
		// cycle, as 256 is a multiple of 8.
		if (kickState > 0)
			kickState--;
		else if (jumpState == 0 && fallState == 0)
			frame = moved ? (byte) (1 + (timer >> 1 & 3)) : 0;
		// After the move, so the ball is put ahead of where he now stands.
		if (hasBall && !c.busy && updateMode != 2)
			atFeet(c);
	}

	/** Pixels to move this tick at 16ths of a pixel a tick: the fractions add up over ticks. */
	private int step(int sixteenths) {
		// Over any 16 ticks the pieces add up to exactly `sixteenths` pixels: at 40 the ticks give
		// 2, 3, 2, 3... and 40 in all. timer & 15 stays in step across the byte's wrap.
		int t = timer & 15;
		return (sixteenths * (t + 1) >> 4) - (sixteenths * t >> 4);
	}

	private int runSpeed() {
		// At speed 30 that is 42 sixteenths, about 2.6 pixels a tick.
		int sixteenths = 32 + speed / 3;
		// The away side runs as fast as the home side at difficulty 2, and 2 sixteenths faster or
		// slower for each level away from it.
		if (side == 1)
			sixteenths += 2 * GameCanvas.difficulty - 4;
		return sixteenths;
	}

	private void run() {
		int s = step(runSpeed());
		velocityX = (short) (directionTable[2 * direction] * s);
		velocityY = (short) (directionTable[2 * direction + 1] * s);
	}

	private static byte directionTo(int dx, int dy) {
		int ax = Math.abs(dx), ay = Math.abs(dy);
		// Within a factor of two of an axis he takes the axis, else the diagonal: (10, 4) gives 0,
		// (10, 6) gives 7, with y growing down the screen.
		if (ax > 2 * ay)
			return (byte) (dx > 0 ? 0 : 4);
		if (ay > 2 * ax)
			return (byte) (dy > 0 ? 6 : 2);
		if (dx > 0)
			return (byte) (dy > 0 ? 7 : 1);
		return (byte) (dy > 0 ? 5 : 3);
	}

	/** Heads for (tx, ty), at most `sixteenths` 16ths of a pixel a tick; false once there. */
	private boolean goTo(int tx, int ty, int sixteenths) {
		int dx = tx - X, dy = ty - Y;
		// Within 2 pixels on both axes he counts as there and stands, as update cleared his move.
		if (Math.abs(dx) < 3 && Math.abs(dy) < 3)
			return false;
		direction = directionTo(dx, dy);
		int s = step(sixteenths);
		// Each axis is held to the step, so the last step lands on the target, not past it.
		velocityX = (short) Math.max(-s, Math.min(s, dx));
		velocityY = (short) Math.max(-s, Math.min(s, dy));
		return true;
	}

	static int distance(int dx, int dy) {
		return GameCanvas.isqrt(dx * dx + dy * dy);
	}

	private int toBall(GameCanvas c) {
		return distance(c.ballX - X, c.ballY - Y);
	}

	private void atFeet(GameCanvas c) {
		ballMode = (byte) (id == 7 || id == 15 ? 2 : 0);
		// The ball sits 5 pixels ahead in the direction he faces.
		int x = X + directionTable[2 * direction] * 5, y = Y + directionTable[2 * direction + 1] * 5;
		// While he runs with the ball close, it follows him without the clamp.
		if (!moved || distance(x - c.ballX, y - c.ballY) > 12) {
			// standing, or the ball was put elsewhere for a new play: it stays inside the pitch
			x = Math.max(17, Math.min(284, x));
			y = Math.max(19, Math.min(422, y));
		}
		c.ballX = (short) x;
		c.ballY = (short) y;
		c.ballZ = 0;
		// The ball's 12 frames turn only while he moves.
		if (moved)
			ballFrame = (byte) ((ballFrame + 1) % 12);
	}

	/** Between plays: the taker of a throw-in, goal kick or corner goes to the ball, the others to their places. */
	private void walkBack(GameCanvas c) {
		// startPositions holds three shorts a player: x, y at kick-off and in defence, then y in
		// attack.
		int tx = GameCanvas.startPositions[id * 3], ty = GameCanvas.startPositions[id * 3 + 1];
		if (id == restartTaker(c)) {
			tx = c.ballX;
			ty = c.ballY;
			if (c.interlude == 1) {
				// the thrower stands at the ball as the screen fades to the touchline
				X = (short) tx;
				Y = (short) ty;
			} else {
				// Otherwise he stands 4 pixels beyond it: above in the top half, below in the
				// bottom half.
				ty += c.ballY < 220 ? -4 : 4;
			}
		}
		// 40 sixteenths is 2.5 pixels a tick; once there he faces the ball.
		if (!goTo(tx, ty, 40))
			direction = directionTo(c.ballX - X, c.ballY - Y);
		if (id == 8 && c.interlude == 4)
			// the away kick-off goes to the nearest team-mate level or behind
			c.isPathClear(8, 0);
	}

	private byte restartTaker(GameCanvas c) {
		switch (c.interlude) {
		case 1:
			// the thrower updateInterlude throws from
			return c.homeThrowIn ? c.activePlayer : (byte) (c.throwInSpot < 3 ? 12 : 10);
		case 3:
			// Seven from the first: the outfield players of the side with the ball, never its
			// keeper.
			return nearestTo(c.ballX, c.ballY, c.homeHasBall ? 0 : 8, 7);
		case 2:
			return (byte) (c.awayGoalKick ? 15 : 7);
		default:
			return -1;
		}
	}

	/** The nearest to (x, y) of the `count` players from `first` on. */
	private static byte nearestTo(int x, int y, int first, int count) {
		byte best = (byte) first;
		int bestDistance = Integer.MAX_VALUE;
		// Ties go to the lower number; with count 0 the result is `first`.
		for (int i = first; i < first + count; i++) {
			int d = distance(GameCanvas.players[i].X - x, GameCanvas.players[i].Y - y);
			if (d < bestDistance) {
				bestDistance = d;
				best = (byte) i;
			}
		}
		return best;
	}

	/** A throw-in in the air comes down within his reach. */
	private boolean awaitsThrow(GameCanvas c) {
		Player b = GameCanvas.ball;
		// The landing point is the position now plus the steps left at the ball's speed, all in
		// 16ths, so >> 4 gives pixels.
		int left = ballSteps - ballTick;
		return c.busy && shotType == 3 && left > 0
				&& distance((b.X + left * b.velocityX >> 4) - X, (b.Y + left * speedY >> 4) - Y) < 7;
	}

	/** The player you control: runs, turns, keeps the ball and carries out the kick his keys armed. */
	private void controlled(GameCanvas c) {
		if (c.aimDelta != 0 && !c.manualPass) {
			// the first tick of a key turns at once, holding it keeps turning
			if (c.adjustPending != 0) {
				c.adjustPending = 0;
				c.aimFlag = 1;
				c.holdTicks = 1;
				direction = (byte) ((direction + c.aimDelta) & 7);
			} else if (++c.holdTicks % 4 == 0) {
				// Held, the key turns him one eighth every fourth tick; & 7 wraps the direction.
				direction = (byte) ((direction + c.aimDelta) & 7);
			}
		}
		if (actionPhase == 2) {
			actionPhase = 0;
			action = 0;
		}
		if (action == 7) {
			if (frame != 7)
				header(c);
			return;
		}
		// Only one armed kick goes per tick, in this order: pass, shot, manual pass, long kick,
		// cross.
		if (!c.busy && c.homeHasBall) {
			hasBall = true;
			if (c.passing) {
				// a pass to the marked team-mate, as launchBall aimed it
				kick(c, ballDx, ballDy, ballSteps, (byte) 0, (byte) 0);
				return;
			}
			// The bound for the shot's height falls with skill, 24 - skill / 8: 14 at skill 80.
			if (c.shooting) {
				// a shot at the swinging marker, as shootAtTopGoal aimed it
				kick(c, ballDx, ballDy, ballSteps, (byte) 2, (byte) c.randomInt(Math.max(2, 24 - skill / 8)));
				return;
			}
			if (c.manualPass && !c.charging) {
				// a manual pass: the charged power in kickDirection's direction
				int power = Math.max(2, (int) c.barHeight);
				// Length is 14 a power point and height the power: at 5, 70 pixels in 7 steps, on
				// the ground, as updateBall lifts a pass only above height 7.
				kickToward(c, c.kickDirection, power * 14, (byte) power);
				return;
			}
			if (c.longKick) {
				// 170 pixels in 18 steps; height 12 gives updateBall's peak of 24 pixels.
				kickToward(c, c.kickDirection, 170, (byte) 12);
				return;
			}
			if (c.crossing) {
				// 100 pixels in 11 steps; height 10 gives a peak of 16.
				kickToward(c, c.kickDirection, 100, (byte) 10);
				return;
			}
			if (c.running)
				run();
			return;
		}
		hasBall = false;
		// Of the home players, only the pass's receiver runs onto it by himself.
		boolean receiving = c.busy && c.passing && id == c.receiver;
		if (autoPlay || receiving) {
			goTo(c.ballX, c.ballY, runSpeed());
		} else if (c.running) {
			run();
		}
	}

	/** Starts the ball's flight from the kicker's feet. */
	private void kick(GameCanvas c, int dx, int dy, int steps, byte type, byte height) {
		ballDx = (short) dx;
		ballDy = (short) dy;
		// ballSteps is a byte and updateBall divides by it, hence 1 to 127.
		ballSteps = (byte) Math.max(1, Math.min(127, steps));
		shotType = type;
		ballHeight = height;
		c.busy = true;
		hasBall = false;
		startFlight();
		GameCanvas.playSound(0);
	}

	private void kickToward(GameCanvas c, int pocket, int length, byte height) {
		kick(c, directionTable[2 * pocket] * length, directionTable[2 * pocket + 1] * length, length / 9, (byte) 0, height);
	}

	private void header(GameCanvas c) {
		// Aimed at the marker's x on the top goal line, y 18.
		int dx = c.markerX - c.ballX, dy = 18 - c.ballY;
		if (dy < -160) {
			// too far for a shot: the ball goes on up the pitch
			dx = 0;
			dy = -90;
		}
		// Eight pixels a step: 120 pixels up takes 15 steps.
		kick(c, dx, dy, distance(dx, dy) / 8, (byte) 2, (byte) c.randomInt(12));
		// Frame 7 marks the header as made, so controlled does not head again before update clears
		// action.
		frame = 7;
		c.shooting = true;
	}

	/** A slide tackle: wins the ball when it reaches it low enough. */
	private void slide(GameCanvas c) {
		frame = 8;
		if (jumpState > 0) {
			// From jumpState 1 he slides 8 ticks at 5 pixels, 40 in all, then lies still for 8
			// ticks.
			velocityX = (short) (directionTable[2 * direction] * 5);
			velocityY = (short) (directionTable[2 * direction + 1] * 5);
			// The ball must be low, under 6, within 12 pixels, and either flying or with the away
			// side: a slide never takes it from a home player on the ball.
			if (toBall(c) < 12 && c.ballZ < 6 && (c.busy || !c.homeHasBall))
				take(c, this);
			if (++jumpState > 8) {
				jumpState = 0;
				fallState = 1;
			}
		} else if (++fallState > 8) {
			fallState = 0;
			action = 0;
			frame = 0;
			c.tackling = false;
		}
	}

	/** Takes the ball: his side has it now. */
	private static void take(GameCanvas c, Player p) {
		// Only one player at a time holds the ball.
		for (int i = 0; i < 16; i++)
			GameCanvas.players[i].hasBall = false;
		p.hasBall = true;
		// the kick is over: busy, the armed kicks and the ball's height are cleared
		c.resetFlags();
		c.spin = 0;
		// Stopped, so the ball does not roll on away from its new holder.
		GameCanvas.ball.velocityX = 0;
		speedY = 0;
		// The away hold count starts again with each take.
		p.counter = 0;
		c.homeHasBall = p.side == 0;
		if (p.side == 0) {
			c.activePlayer = p.id;
		} else {
			c.awayCarrier = p.id;
		}
	}

	/** Home team-mates hold their zone and move up with the play. */
	private void holdZone(GameCanvas c, boolean attacking) {
		if (c.screenState == 8) {
			// in a lesson the partner waits for the ball
			direction = directionTo(c.ballX - X, c.ballY - Y);
			return;
		}
		// Away players come here too, but only home players leave their place for the ball.
		if (side == 0 && inZone && (!c.homeHasBall || c.busy && !c.passing)) {
			// the ball is in his zone while the other side has it or it flies to no one: he goes for it
			goTo(c.ballX, c.ballY, runSpeed());
			return;
		}
		int base = id * 3;
		// The target follows the ball by half its x offset from 151 and a third of its y offset
		// from 220: the ball at (201, 100) moves it 25 right and 40 up.
		int tx = GameCanvas.startPositions[base] + (c.ballX - 151) / 2;
		int ty = (attacking ? GameCanvas.startPositions[base + 2] : GameCanvas.startPositions[base + 1]) + (c.ballY - 220) / 3;
		// zoneBounds holds four shorts for each of the 16 players: least x, most x, most y, least
		// y.
		short[] zone = GameCanvas.zoneBounds;
		tx = Math.max(zone[id * 4], Math.min(zone[id * 4 + 1], tx));
		ty = Math.max(zone[id * 4 + 3], Math.min(zone[id * 4 + 2], ty));
		// 30 sixteenths is under 2 pixels a tick.
		if (!goTo(tx, ty, 30))
			direction = directionTo(c.ballX - X, c.ballY - Y);
	}

	/** Keepers cover their goal, hold what they catch and send it back up the pitch. */
	private void keepGoal(GameCanvas c) {
		int line = GameCanvas.startPositions[id * 3 + 1];
		if (hasBall && !c.busy) {
			// Direction 2 faces up the pitch and 6 down: each keeper faces away from his own goal.
			direction = (byte) (id == 7 ? 2 : 6);
			// The away keeper lets the ball go after 20 ticks.
			if (id == 15 && ++counter > 20)
				c.aimRandomShot(15);
			if (c.busy)
				hasBall = false;
			return;
		}
		// With the other side on the ball within 8 pixels, the away keeper's odds grow with
		// difficulty; the home keeper's stay at 2 in 10.
		if (!c.busy && c.homeHasBall == (side == 1) && toBall(c) < 8 && c.randomInt(10) < 2 + (id == 15 ? GameCanvas.difficulty : 0)) {
			// the keeper goes down at the feet of the player on the ball
			GameCanvas.players[c.homeHasBall ? c.activePlayer : c.awayCarrier].hasBall = false;
			take(c, this);
			return;
		}
		// The away keeper takes a goal kick or corner only when he is the nearest of his side.
		if (side == 1 && !c.busy && !c.homeHasBall && (c.longKick || c.crossing) && restartKicker(c) == id) {
			restartKick(c);
			return;
		}
		// Outside a shot he follows a third of the ball's x offset from 151, at 24 sixteenths.
		int tx = 151 + (c.ballX - 151) / 3, sixteenths = 24;
		// A shot counts only while it moves toward his goal: up for 15, down for 7. speedY is then
		// never 0, which the division below needs.
		boolean shot = c.busy && shotType == 2 && (id == 15 ? speedY < 0 : speedY > 0);
		// velocityX and speedY are both in 16ths, so their ratio gives pixels: 40 pixels out with
		// speedY 32 and velocityX -8, the shot crosses 10 pixels left of the ball.
		if (shot && Math.abs(c.ballY - line) < 50) {
			// dives toward where the shot crosses his line
			tx = c.ballX + GameCanvas.ball.velocityX * (line - c.ballY) / speedY;
			// At difficulty 2 both keepers dive with the same 6 on top of their skill's share.
			sixteenths = 16 + skill / 16 + (id == 15 ? 3 * GameCanvas.difficulty : 6);
		}
		// He stays within x 124..178, 6 pixels off his line toward the play.
		goTo(Math.max(124, Math.min(178, tx)), line + (id == 7 ? -6 : 6), sixteenths);
	}

	private byte restartKicker(GameCanvas c) {
		// All eight away players, keeper included.
		return nearestTo(c.ballX, c.ballY, 8, 8);
	}

	/** An away goal kick goes long, an away corner is crossed in front of the goal. */
	private void restartKick(GameCanvas c) {
		if (c.longKick) {
			c.aimRandomShot(id);
		} else {
			kickToward(c, c.kickDirection, 100, (byte) 10);
		}
	}

	/** The away side: chases, tackles, dribbles toward the home goal, passes, clears and shoots. */
	private void opponent(GameCanvas c) {
		if (!c.busy && !c.homeHasBall && (c.longKick || c.crossing)) {
			if (restartKicker(c) == id) {
				// The taker walks up at 40 sixteenths and kicks once there or within 6 pixels; the
				// others wait.
				if (!goTo(c.ballX, c.ballY, 40) || toBall(c) < 6)
					restartKick(c);
			}
			return;
		}
		if (!c.busy && !c.homeHasBall && id == c.awayCarrier) {
			hasBall = true;
			carry(c);
			return;
		}
		// holder is the controlled home player, whom take made the carrier. Tackle odds in 100 at
		// difficulty 2, power 60 against skill 40: 2 + 6 + 2 = 10.
		Player holder = GameCanvas.players[c.activePlayer];
		// Only the nearest away player chases while the ball flies or the home side has it.
		if (nearest && (c.busy || c.homeHasBall)) {
			goTo(c.ballX, c.ballY, runSpeed());
			// a tackle on the player with the ball succeeds the more often, the higher the difficulty
			if (!c.busy && c.homeHasBall && toBall(c) < 8
					&& c.randomInt(100) < 2 + 3 * GameCanvas.difficulty + (power - holder.skill) / 8) {
				holder.hasBall = false;
				take(c, this);
				GameCanvas.playSound(6);
			}
			return;
		}
		// the deepest of them stays back when his side attacks
		holdZone(c, !c.homeHasBall && canReach);
	}

	/** The away player on the ball. */
	private void carry(GameCanvas c) {
		// He aims again every 8 ticks, at a point within 30 pixels of x 151 on the home goal line,
		// y 423.
		if (counter % 8 == 0)
			direction = directionTo(151 - X + c.randomInt(60) - 30, 423 - Y);
		run();
		// A shot, pass or clearance is tried only on every 6th tick.
		if (++counter % 6 != 0)
			return;
		int roll = c.randomInt(100);
		// Past y 290, near the home goal, he shoots with odds of 20 + 10 × difficulty in 100.
		if (Y > 290 && roll < 20 + 10 * GameCanvas.difficulty) {
			c.shootAtBottomGoal(id);
			ballHeight = (byte) c.randomInt(Math.max(2, 24 - skill / 8));
			startFlight();
		} else if (nearestDistance < 28 && roll < 70) {
			// Pressed within 28 pixels, on the same roll under 70: a pass on path 1, else on path
			// 0, else a clearance from his own half.
			if (c.isPathClear(id, 1)) {
				c.shootAtTarget(id, 1);
				startFlight();
			} else if (c.isPathClear(id, 0)) {
				c.shootAtTarget(id, 0);
				startFlight();
			} else if (Y < 220) {
				c.aimRandomShot(id);
				startFlight();
			}
		}
		// Any of these kicks leaves him without the ball.
		if (c.busy)
			hasBall = false;
	}

	private void startFlight() {
		// ballTick 0 tells updateBall a new flight starts; kickState holds the kick's frame 5 for
		// four ticks.
		ballTick = 0;
		touchCount = 0;
		frame = 5;
		kickState = 4;
	}

	/** The ball in flight: its steps, then rolling on until someone takes it or it goes out. */
	private void updateBall(GameCanvas c) {
		ballMode = 0;
		if (ballTick == 0 || X >> 4 != c.ballX || Y >> 4 != c.ballY) {
			// a new flight, or the ball was put somewhere: start from where it is
			X = (short) (c.ballX << 4);
			Y = (short) (c.ballY << 4);
		}
		if (ballTick == 0) {
			int dx = ballDx, dy = ballDy;
			if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1) {
				// only a direction: a kick of 8 pixels a step
				dx *= 8 * ballSteps;
				dy *= 8 * ballSteps;
			}
			// Speeds in 16ths a tick: 70 pixels in 7 steps is 160, 10 pixels a tick.
			velocityX = (short) (dx * 16 / ballSteps);
			speedY = (short) (dy * 16 / ballSteps);
			touchCount = 0;
		}
		// Capped at 120 so the byte never wraps.
		if (touchCount < 120)
			touchCount++;
		if (ballTick < ballSteps) {
			ballTick++;
			int t = ballTick, n = ballSteps;
			// A pass leaves the ground only above height 7; a throw peaks at 8, a shot at 6.
			int peak = shotType == 3 ? 8 : shotType == 2 ? 6 : ballHeight > 7 ? (ballHeight - 6) * 4 : 0;
			int end = shotType == 2 ? ballHeight : 0;
			// An arc that reaches peak at the middle step, plus a shot's climb to ballHeight by
			// the last step: peak 24 over 18 steps is 24 at step 9.
			c.ballZ = (short) (4 * peak * t * (n - t) / (n * n) + end * t / n);
			if (c.spin != 0 && (c.manualPass || c.crossing || c.longKick)) {
				// spin curves the kick to the left (positive) or the right
				int vx = velocityX;
				// Both lines use the speeds from before this step, hence the copy in vx.
				velocityX += speedY * c.spin / 12;
				speedY -= vx * c.spin / 12;
			}
		} else {
			// rolling on, slowing down
			velocityX = (short) (velocityX * 13 / 16);
			speedY = (short) (speedY * 13 / 16);
			if (c.ballZ > 0)
				c.ballZ--;
		}
		X += velocityX;
		Y += speedY;
		c.ballX = (short) (X >> 4);
		c.ballY = (short) (Y >> 4);
		if (velocityX != 0 || speedY != 0)
			ballFrame = (byte) ((ballFrame + 1) % 12);
		// For its first two ticks nobody can take it, so the kicker does not stop his own kick.
		if (touchCount < 3)
			return;
		// Players are tried in number order, so a home player wins a tie.
		for (int i = 0; i < 16; i++) {
			Player p = GameCanvas.players[i];
			// Players beyond playerCount, those walking back and those sliding are passed over;
			// slide takes the ball by itself.
			if (i >= c.playerCount || p.updateMode == 2 || p.jumpState > 0)
				continue;
			// Near his own goal a keeper reaches further and catches balls up to 14 high: 7 pixels
			// for the home keeper, 5 + difficulty for the away one.
			boolean keeper = (i == 7 && c.ballY > 350) || (i == 15 && c.ballY < 90);
			int reach = keeper ? 5 + (i == 15 ? GameCanvas.difficulty : 2) : 7;
			if (p.toBall(c) < reach && c.ballZ < (keeper ? 14 : 6)) {
				take(c, p);
				return;
			}
		}
	}
}
