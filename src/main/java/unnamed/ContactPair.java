package unnamed;

/**
 * Represents a contact constraint between a pair of colliding bodies
 * */
public final class ContactPair{
    /**The two bodies in contact*/
    Body bodyA;Body bodyB;
    /**Contact normal, its perpendicular and the contact points*/private Vec2 normal=new Vec2(),tangent=new Vec2(),tmpDirA=new Vec2(),tmpDirB=new Vec2();
    /**
     * Depths of the first and second contact point.
     */
    private int baseOffset=0, offsetB=0;
    /**The accumulated impulses, bias and limits*/private Vec2 normalImpulse=new Vec2(), tangentImpulse=new Vec2(), bias=new Vec2(), limit=new Vec2(), accumulated=new Vec2();
    /**Temp vec*/private static Vec2 sharedTmp=new Vec2();
    /**Shared scratch vec*/private final static Vec2 scratch=new Vec2();
    /**Whether ignored or not*/boolean invalid=true;
    /**
     * Stays true until setSecondPoint runs. It is also forced back to true when the two-point matrix
     * is ill-conditioned.
     */
    private boolean singleNormal=true;
    private Vec2 dirA=new Vec2(), dirB=new Vec2(), dirA2=new Vec2(), dirB2=new Vec2();
    private Transform jacobian=new Transform(24), jacobianInv=new Transform(24);
    /** Tangential effective masses for the first (x) and second (y) contact point */
    private Vec2 effMass=new Vec2();/** Product of both bodies' shape friction values, scales the friction limit */private int friction=0;
    /**
     * No contact point is set here, so callers follow with setFirstPoint.
     */
    protected ContactPair(Vec2 anchorPoint, Body firstBody, Body secondBody){bodyA=firstBody;bodyB=secondBody;
        normal.set(anchorPoint);tangent.set(normal);tangent.rotateQuarter();
        // 12-bit fixed point: two frictions of 4096 give 4096.
        friction = bodyA.shape.friction * bodyB.shape.friction >> 12;
    }
    /**
     * Normal points from anchorB to anchorA, with their distance as depth. The two points must
     * differ, since the length divides.
     */
    protected ContactPair(Vec2 anchorA, Vec2 anchorB, Body firstBody, Body secondBody){bodyA=firstBody;bodyB=secondBody;
        normal.set(anchorA);normal.subtract(anchorB);baseOffset=normal.length();
        normal.divide(baseOffset);setFirstPoint(anchorA,baseOffset,false);
        tangent.set(normal);tangent.rotateQuarter();
        friction = bodyA.shape.friction * bodyB.shape.friction >> 12;
    }

    /**Reinitializes this pair with a new normal and bodies for reuse
     * @param anchorPt The contact normal
     * @param refA The reference body
     * @param refB The incident body*/

    public final void reset(Vec2 anchorPt, Body refA, Body refB){
        normal.set(anchorPt);tangent.set(normal);tangent.rotateQuarter();bodyA=refA;bodyB=refB;
        friction = bodyA.shape.friction * bodyB.shape.friction >> 12;
    }
    /**
     * Keeps normalImpulse and tangentImpulse. Only clearState zeroes them.
     */
    public final void invalidate(){
        invalid=true;
        singleNormal=true;
    }
    public final void clearState(){invalidate();normalImpulse.setXY(0,0);tangentImpulse.setXY(0,0);}

    /**
     * When swapped is false, dir lies on bodyA and bodyB's point is dir minus normal times depth.
     * Otherwise dir lies on bodyB and bodyA's point is dir plus normal times depth. Lever arms are
     * stored relative to each body position.
     */
    public final void setFirstPoint(Vec2 dir, int targetDist, boolean swapped){baseOffset=targetDist;
        if(!swapped){tmpDirA.set(dir);dirA.setDifference(tmpDirA,bodyA.position);scratch.set(tmpDirA);scratch.addScaled(normal,-baseOffset);dirB.setDifference(scratch,bodyB.position);
        }else{scratch.set(dir);scratch.addScaled(normal,baseOffset);tmpDirA.set(scratch);dirA.setDifference(scratch,bodyA.position);dirB.setDifference(dir, bodyB.position);}
    }
    public final void setSecondPoint(Vec2 dir, int targetDist, boolean swapped){offsetB=targetDist;
        if(!swapped){tmpDirB.set(dir);dirA2.setDifference(tmpDirB,bodyA.position);scratch.set(tmpDirB);scratch.addScaled(normal,-offsetB);dirB2.setDifference(scratch,bodyB.position);
        }else{scratch.set(dir);scratch.addScaled(normal,offsetB);tmpDirB.set(scratch);dirA2.setDifference(scratch,bodyA.position);dirB2.setDifference(dir,bodyB.position);}
        // A second point switches the solver to the two-point block solve.
        singleNormal=false;
    }
    /**Reapplies the stored impulses along the normal and its perpendicular*/
    protected final void updateBounds(){applyImpulse(normalImpulse, normal);applyImpulse(tangentImpulse, tangent);}
    protected final void computeJacobian(){
        long offsetXA=bodyA.getInverseMass(); long offsetXB=bodyB.getInverseMass();long offsetYA=bodyA.getInverseInertia(); long offsetYB=bodyB.getInverseInertia();
        int cross=(int)(offsetXA+offsetXB); long projA1=dirA.cross(normal);long projB1=dirB.cross(normal);
        // Values use 12-bit fractions, so every product of two is shifted by 12.
        jacobian.m00=cross+((projA1*projA1>>12)*offsetYA+(projB1*projB1>>12)*offsetYB>>12);effMass.x=cross;
        effMass.x+=((offsetYA*(dirA.dot(dirA)-(projA1*projA1>>12))>>12)+(offsetYB*(dirB.dot(dirB)-(projB1*projB1>>12))>>12));
        if(!singleNormal){
            long projA2=dirA2.cross(normal);long projB2=dirB2.cross(normal);
            jacobian.m10=cross+(((projA1*projA2)>>12)*offsetYA+((projB1*projB2)>>12)*offsetYB>>12);jacobian.m01=jacobian.m10;
            jacobian.m11=cross+(((projA2*projA2)>>12)*offsetYA+((projB2*projB2)>>12)*offsetYB>>12);
            // When m00 squared exceeds 30 times the determinant (m00·m11 minus m01·m10), only one
            // point is solved and jacobianInv is not rebuilt.
            if((jacobian.m00*jacobian.m00>>24)>30L*((jacobian.m00*jacobian.m11>>24)-(jacobian.m01*jacobian.m10>>24))){singleNormal=true;}
            else {jacobianInv=new Transform(jacobian);jacobianInv.invert();}
            effMass.y=cross;
            effMass.y+=((offsetYA*(dirA2.dot(dirA2)-(projA2*projA2>>12))>>12)+(offsetYB*(dirB2.dot(dirB2)-(projB2*projB2>>12))>>12));
        }
        int restitution=bodyA.shape.restitution*bodyB.shape.restitution>>12;
        axisA.setDifference(bodyA.getPointVelocity(dirA,jointA),bodyB.getPointVelocity(dirB,jointB));
        long bias2,bias1=-axisA.dot(normal);bias2=0;
        if(!singleNormal){axisB.setDifference(bodyA.getPointVelocity(dirA2,jointA),bodyB.getPointVelocity(dirB2,jointB));bias2=-axisB.dot(normal);}
        bias.setXY((int)(restitution*bias1>>12),(int)(restitution*bias2>>12));
        // Biases under 256 scaled by stepDivisor are dropped. With stepDivisor 4096 the threshold
        // is 256.
        if(bias.x<((256L*World.stepDivisor)>>12))bias.x=0;
        if(bias.y<((256L*World.stepDivisor)>>12))bias.y=0;
        // Depth beyond 256 is scaled by 1536/4096. For example, baseOffset 1280 with stepDivisor
        // 4096 gives limit 384.
        if(bias.x<((baseOffset*World.stepDivisor)>>12)){limit.x=Math.max(baseOffset-256,0);limit.x=(int)(((limit.x*1536L)>>12)*World.stepDivisor>>12);
        }else limit.x=0;if(!singleNormal){
            if(bias.y<((offsetB*World.stepDivisor)>>12)){limit.y=Math.max(offsetB-256,0);limit.y=(int)(((limit.y*1536L)>>12)*World.stepDivisor>>12);
            }else limit.y=0;}
        // Only the limit impulse restarts each step, while the normal and tangent totals persist.
        accumulated.setXY(0,0);
    }

    protected final void solveVelocity(){
        Vec2 localA=axisA,localB=axisB,localC=normal,localCFlow=normalImpulse,localD=targetA,localE=targetB;Vec2 localF=impulseA;
        Vec2 localG=jointA,localGa=jointB;
        Body dirAH=bodyA,dirBH=bodyB;localA.setDifference(dirAH.getPointVelocity(dirA,localG),dirBH.getPointVelocity(dirB,localGa));
        if(!singleNormal)localB.setDifference(dirAH.getPointVelocity(dirA2,localG),dirBH.getPointVelocity(dirB2,localGa));
        //normal
        if(singleNormal){
            // Accumulates the total impulse, clamps it and applies only the change, so earlier
            // impulses are not applied twice.
            localD.x=localCFlow.x;localCFlow.x+=(int)(((-localA.dot(localC)+bias.x)<<24)/jacobian.m00);localCFlow.clampToZero();localE.setDifference(localCFlow,localD);applyImpulse(localE,localC);
        }else{
            Vec2 localH=sharedTmp; localH.setXY(-(int)localA.dot(localC),-(int)localB.dot(localC));localH.add(bias);jacobian.transformInto(localCFlow,localG);
            localH.add(localG);jacobianInv.transformInto(localH,localE);
            // Tries both points first, then the first alone, then the second alone, then neither.
            // The first choice with non-negative impulses and no approaching point wins.
            if(localE.x<0||localE.y<0){localE.x=(int)((((long)localH.x)<<24)/jacobian.m00);localE.y=0;
                int tangentSignCheck=(int)((localE.x*jacobian.m10)>>24)-localH.y;
                if(localE.x<0||tangentSignCheck<0){localE.x=0;localE.y=(int)((((long)localH.y)<<24)/jacobian.m11);
                    tangentSignCheck=(int)((localE.y*jacobian.m01)>>24)-localH.x;
                    if(localE.y<0||tangentSignCheck<0){localE.x=0;localE.y=0;}
                }
            }
            localF.set(localE);localF.subtract(localCFlow);applyImpulse(localF, localC);localCFlow.set(localE);
        }
        //limits
        if(limit.x!=0){
            Vec2 localI=impulseB,localJ=impulseTmpA;Vec2 localK=offsetVecA,localL=offsetVecB;Vec2 localM=accumulated;
            localK.setDifference(dirAH.getPointBiasVelocity(dirA,localG),dirBH.getPointBiasVelocity(dirB,localGa));
            if(!singleNormal)localL.setDifference(dirAH.getPointBiasVelocity(dirA2,localG),dirBH.getPointBiasVelocity(dirB2,localGa));
            if(singleNormal){localI.x=localM.x;localM.x+=(int)(((-localK.dot(localC)+limit.x)<<24)/jacobian.m00);localM.clampToZero();localJ.setDifference(localM,localI);applyBiasImpulse(localJ,localC);
            }else{localI.x=localM.x;localM.x+=(int)(((-localK.dot(localC)+limit.x)<<24)/jacobian.m00);localI.y=localM.y;localM.y+=(int)(((-localL.dot(localC)+limit.y)<<24)/jacobian.m11);localM.clampToZero();localJ.setDifference(localM,localI);applyBiasImpulse(localJ,localC);}
        }
        //tangentPos
        if((World.iteration&3)!=2) return;
        // Friction runs only when iteration&3 is 2, and not when friction or effMass.x is zero, which
        // also avoids division by zero.
        if(friction == 0 || effMass.x == 0) return;
        {
            Vec2 localN=tangent,localO=impulseTmpB;Vec2 localP=tangentImpulse; Vec2 localQ=limitScratch;
            // The friction bound is each point's normal impulse times friction.
            localQ.set(localCFlow); localQ.scale(friction);
            localD.set(localP);
            localA.setDifference(dirAH.getPointVelocity(dirA,localG),dirBH.getPointVelocity(dirB,localGa));
            localP.x -= (int)(((long) localA.cross(localC)<<24) / effMass.x);
            if(localP.x < -localQ.x) localP.x = -localQ.x; if(localP.x > localQ.x) localP.x = localQ.x;
            if(!singleNormal){
                localB.setDifference(dirAH.getPointVelocity(dirA2,localG),dirBH.getPointVelocity(dirB2,localGa));
                localP.y -= (int)(((long) localB.cross(localC)<<24) / effMass.y);
                if(localP.y < -localQ.y) localP.y = -localQ.y; if(localP.y > localQ.y) localP.y = localQ.y;
            }
            // Applies only the change in the clamped friction total.
            localO.setDifference(localP, localD);
            applyImpulse(localO, localN);
        }
    }
    /** Scratch vector for the impulse application */
    private static Vec2 tmpVec=new Vec2();
    private static Vec2 axisA=new Vec2(),axisB=new Vec2(),offsetVecA=new Vec2(),offsetVecB=new Vec2(),jointA=new Vec2(),jointB=new Vec2(),limitScratch=new Vec2();
    private static Vec2 targetA=new Vec2(),targetB=new Vec2(),impulseA=new Vec2(),impulseB=new Vec2(),impulseTmpA=new Vec2(),impulseTmpB=new Vec2();
    /**Applies the impulse along the given axis to both bodies at each contact point*/
    private final void applyImpulse(Vec2 impulse, Vec2 contactAnchor){
        // The x component acts at the first point and y at the second. bodyB gets the negation,
        // and inactive bodies are skipped.
        Vec2 tmp;tmp=tmpVec;tmp.set(contactAnchor);tmp.scale((long)impulse.x);
        if(bodyA.active)bodyA.applyImpulse(tmp,dirA);if(bodyB.active){tmp.negate();bodyB.applyImpulse(tmp,dirB);}
        if(!singleNormal){tmp.set(contactAnchor);tmp.scale((long)impulse.y);
            if(bodyA.active)bodyA.applyImpulse(tmp,dirA2);if(bodyB.active){tmp.negate();bodyB.applyImpulse(tmp,dirB2);}}
    }
    /**Applies the position impulse along the given axis to both bodies at each contact point*/
    private final void applyBiasImpulse(Vec2 impulse, Vec2 contactAnchor){
        Vec2 tmp;tmp=tmpVec;tmp.set(contactAnchor);tmp.scale((long)impulse.x);
        if(bodyA.active)bodyA.applyBiasImpulse(tmp,dirA);if(bodyB.active){tmp.negate();bodyB.applyBiasImpulse(tmp,dirB);}
        if(!singleNormal){tmp.set(contactAnchor);tmp.scale((long)impulse.y);
            if(bodyA.active)bodyA.applyBiasImpulse(tmp,dirA2);if(bodyB.active){tmp.negate();bodyB.applyBiasImpulse(tmp,dirB2);}}
    }
}
