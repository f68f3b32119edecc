/*
 * Narrowphase collision detection that turns two bodies, or a body and a ground segment, into a
 * ContactPair with one or two contact points and their penetration depths. Each entry point finds
 * the axis of least overlap with rangeSeparation or rangeSeparationOffset, orients it, and picks
 * the deepest vertices with chooseSupport. It then fills the pair through finishSingleSide or
 * applyPairLimits. All working data lives in static fields that every call overwrites, so calls
 * must not interleave and each result must be used before the next call. Pairs come from the
 * caller's stored pair, the World pool or a fresh allocation, via obtainPair.
 */
package unnamed;

/**
 * PairSolver: computes contact constraints between two bodies.
 * Handles circle-circle, polygon-circle and polygon-polygon (SAT) narrowphase
 * as well as contacts against ground segments, producing one or two contact
 * points per pair.
 */

public final class PairSolver {
    /**
     * Scratch vectors shared by all methods; their contents only mean something within a single
     * call.
     */
    private static Vec2 tmpAccum=new Vec2(),offsetVec=new Vec2();
    private static Vec2 tmpVec=new Vec2(),tmpVecAlt=new Vec2(),relVec=new Vec2(),probeVec=new Vec2();
    private static Vec2 bestCandidates=new Vec2(),altCandidates=new Vec2(),bestProbe=new Vec2();
    /**
     * Projection extents written by rangeSeparation and rangeSeparationOffset, then reused by
     * applyPairLimits for positions along the normal's perpendicular.
     */
    private static long minA=0,maxA=0,minB=0,maxB=0;
    /**
     * True when the best axis came from the first point set's edges, false when it came from the
     * second body or the segment; computeSideLimit compares it with isSecond.
     */
    private static boolean swapped=false;
    /**
     * Smallest overlap found so far, where -1 means no axis has been tested yet; chooseSupport,
     * finishSingleSide and computeSideLimit read it after the axis search.
     */
    private static int bestCost=0;
    /**
     * Up to two support points per side; offsets holds how much shallower the second point lies
     * than the first along the axis.
     */
    private static Vec2[] pointsA=new Vec2[2],pointsB=new Vec2[2];
    private static int[] offsetsA=new int[2],offsetsB=new int[2];
    /**
     * Holds the segment endpoints so a ground segment can be handled as a two-point polygon.
     */
    private static Vec2[] scratchPoints=new Vec2[2];

    /**
     * Dispatches by point count: two polygons use the separating-axis test, one polygon goes to
     * collidePolygonCircle with the polygon first, and two single-point bodies are tested as circles.
     * Returns null when the stored pair is flagged invalid or the bodies are apart.
     */
    public static ContactPair collide(Body bodyA, Body bodyB){
        // A stored pair flagged invalid suppresses the collision test for this body pair.
        ContactPair contact;if((contact=bodyA.findContact(bodyB))!=null&&contact.invalid)return null;
        if(bodyA.shape.vertices.length>1){if(bodyB.shape.vertices.length>1){
            Body firstBody=bodyA;
            Vec2[] worldPointsA=firstBody.getWorldPoints();
            Vec2[] worldPointsB=bodyB.getWorldPoints();
            Vec2[] axesA=firstBody.getEdgePoints();
            Vec2[] axesB=bodyB.getEdgePoints();
            bestCost=-1;
            // Any axis with a positive gap proves separation and ends the test; otherwise the axis
            // with the least overlap wins, and on ties the first one seen is kept.
            for(int k=0;k<axesA.length;k++){long sep;sep=rangeSeparation(worldPointsA,worldPointsA.length,worldPointsB,worldPointsB.length,axesA[k]);
                if(sep<0)return null;if(sep<bestCost||bestCost==-1){bestCandidates.set(axesA[k]);bestCost=(int)sep;swapped=true;}}
            for(int k=0;k<axesB.length;k++){long sep;sep=rangeSeparation(worldPointsA,worldPointsA.length,worldPointsB,worldPointsB.length,axesB[k]);
                if(sep<0)return null;if(sep<bestCost){bestCandidates.set(axesB[k]);bestCost=(int)sep;swapped=false;}}
            tmpAccum.setDifference(bodyB.getPosition(),firstBody.getPosition());
            // The normal is flipped to point from bodyB toward bodyA; with centres A at (0,0) and
            // B at (10,0), axis (1,0) gives dot 10 > 0 and becomes (-1,0).
            if(bestCandidates.dot(tmpAccum)>0)bestCandidates.negate();
            // Minimal projections along that direction pick bodyA's vertices deepest toward bodyB;
            // after the negation the same search picks bodyB's vertices deepest toward bodyA.
            int countA=chooseSupport(worldPointsA,worldPointsA.length,bestCandidates,pointsA,offsetsA);
            bestCandidates.negate();
            int countB=chooseSupport(worldPointsB,worldPointsB.length,bestCandidates,pointsB,offsetsB);
            // One vertex on each side gives a vertex-to-vertex pair whose normal and depth come
            // from the two points themselves.
            if(countA==1&&countB==1)return new ContactPair(pointsA[0],pointsB[0],firstBody,bodyB);
            else{altCandidates.set(bestCandidates);altCandidates.negate();contact=obtainPair(contact,altCandidates,firstBody,bodyB);contact=applyPairLimits(contact,bestCandidates,countA,countB,worldPointsA,worldPointsB);}
        return contact;}else{return collidePolygonCircle(bodyA,bodyB,contact);}}else{if(bodyB.shape.vertices.length>1){return collidePolygonCircle(bodyB,bodyA,contact);}else{
            relVec.set(bodyA.position);relVec.subtract(bodyB.position);int dist,extent;
            // Overlap means the centre distance is at most the sum of the radii; zero distance is
            // excluded because relVec is divided by it. Example: distance 10 with radii 6 and 6
            // gives extent -2, so depth 2.
            if((extent=(dist=relVec.length())-bodyA.shape.fixedRadius-bodyB.shape.fixedRadius)<=0&&dist!=0){
            // offsetVec becomes the point on bodyA's circle that faces bodyB.
            relVec.divide(dist);offsetVec.set(bodyA.position);offsetVec.addScaled(relVec, -bodyA.shape.fixedRadius);
            contact=obtainPair(contact,relVec,bodyA,bodyB);
            contact.setFirstPoint(offsetVec,-extent,true);return contact;}}return null;}}

    protected static ContactPair collideWithSegment(Body bodyA,ContactManager contactLayer,int zoneIndex){
        // Same invalid-flag rule as collide, but stored pairs are looked up by body and segment
        // zone.
        ContactPair existing;if((existing=contactLayer.findContact(bodyA,zoneIndex))!=null&&existing.invalid)return null;
        ContactPair contact=null;
        // a failed separation test leaves contact null
        solve:if(bodyA.shape.vertices.length>1){
            Body groundBody=contactLayer.getGround();
            Vec2 boundsMin=contactLayer.minBounds[zoneIndex],boundsMax=contactLayer.maxBounds[zoneIndex];short zone=contactLayer.stamps[zoneIndex];
            Body firstBody=groundBody,otherBody=bodyA;
            Vec2[] worldPointsA=otherBody.getWorldPoints(),axesA=otherBody.getEdgePoints();
            // probeVec becomes the segment's unit perpendicular, which serves as the segment's own
            // separating axis.
            scratchPoints[0]=boundsMin;scratchPoints[1]=boundsMax;probeVec.set(boundsMax);probeVec.subtract(boundsMin);
            probeVec.normalize();probeVec.rotateQuarter();
            // zone picks the normal's side: zone 1 always flips it, zone 0 flips it when the
            // body's centre is not left of the segment, and other zones keep it.
            if((zone==0&&!otherBody.position.isLeftOf(boundsMin,boundsMax))||zone==1)probeVec.negate();bestCost=-1;
            // Polygon edge axes are tested against both endpoints; the segment-normal test that
            // follows passes only boundsMin, since both endpoints project equally there, and it
            // replaces the best axis only with a strictly smaller overlap.
            for(int k=0;k<axesA.length;k++){long sep;sep=rangeSeparation(worldPointsA,worldPointsA.length,scratchPoints,scratchPoints.length,axesA[k]);if(sep<0)break solve;if(sep<bestCost||bestCost==-1){bestCandidates.set(axesA[k]);bestCost=(int)sep;swapped=true;}}
            {long sep;sep=rangeSeparation(worldPointsA,worldPointsA.length,scratchPoints,1,probeVec);if(sep<0)break solve;if(sep<bestCost){bestCandidates.set(probeVec);bestCost=(int)sep;swapped=false;}}
            // Zones 1 and 2 orient the chosen axis against probeVec; zone 0 compares it with the
            // rotated endpoint sum taken relative to the body's centre.
            switch(zone){case 2:case 1:if(bestCandidates.dot(probeVec)>0)bestCandidates.negate();break;
            case 0:offsetVec.set(boundsMin);offsetVec.add(boundsMax);offsetVec.rotateQuarter();
                tmpAccum.setDifference(offsetVec,otherBody.getPosition());if(bestCandidates.dot(tmpAccum)>0)bestCandidates.negate();break;}
            int countA=chooseSupport(worldPointsA,worldPointsA.length,bestCandidates,pointsA,offsetsA);
            bestCandidates.negate();int countB=chooseSupport(scratchPoints,scratchPoints.length,bestCandidates,pointsB,offsetsB);
            // In this branch the polygon is the pair's first body and the ground is its second.
            if(countA==1&&countB==1)contact=new ContactPair(pointsA[0],pointsB[0],otherBody,firstBody);
            else{altCandidates.set(bestCandidates);altCandidates.negate();
                contact=obtainPair(existing,altCandidates,otherBody,firstBody);
                contact=applyPairLimits(contact,bestCandidates,countA,countB,worldPointsA,scratchPoints);}
        }else{
            Body groundBody=contactLayer.getGround();
            Vec2 boundsMin=contactLayer.minBounds[zoneIndex],boundsMax=contactLayer.maxBounds[zoneIndex];short zone=contactLayer.stamps[zoneIndex];
            Body firstBody=groundBody,otherBody=bodyA;
            scratchPoints[0]=boundsMin;scratchPoints[1]=boundsMax;probeVec.set(boundsMax);probeVec.subtract(boundsMin);
            probeVec.normalize();probeVec.rotateQuarter();
            if((zone==0&&!otherBody.position.isLeftOf(boundsMin,boundsMax))||zone==1)probeVec.negate();bestCost=-1;
            {long sep;sep=rangeSeparationOffset(scratchPoints,1,otherBody.position,otherBody.shape.fixedRadius,probeVec);if(sep<0)break solve;bestCandidates.set(probeVec);bestCost=(int)sep;}
            // Only endpoints closer than the normal's approximate length plus the margin can supply
            // the vertex axis.
            int bestDist=probeVec.approximateLength()+otherBody.shape.maxExtent;
            for(int k=0;k<scratchPoints.length;k++){relVec.setDifference(scratchPoints[k],otherBody.position);int dist;if((dist=relVec.length())<bestDist){bestDist=dist;bestProbe.set(relVec);}}
            // Normalizing turns the endpoint-to-centre offset into a unit axis for
            // rangeSeparationOffset.
            bestProbe.normalize();
            {long sep;sep=rangeSeparationOffset(scratchPoints,scratchPoints.length,otherBody.position,otherBody.shape.fixedRadius,bestProbe);if(sep<0)break solve;if(sep<bestCost||bestCost==-1){bestCandidates.set(bestProbe);bestCost=(int)sep;}}
            altCandidates.set(bestCandidates);
            // Here the ground is the first body and the circle the second, the reverse of the
            // polygon branch.
            contact=obtainPair(existing,altCandidates,firstBody,otherBody);
            int countA=chooseSupport(scratchPoints,scratchPoints.length,bestCandidates,pointsA,offsetsA);
            contact=finishSingleSide(contact,otherBody,bestCandidates,countA);
        }
        // A result that differs from the stored pair is registered under this zone, and this
        // includes a null result after a failed test.
        if(contact!=existing)contactLayer.addContact(contact,zoneIndex);
        // When the test fails while a pair was stored, that stored pair's invalid flag is cleared.
        if(contact==null&&existing!=null)existing.invalid=false;
        return contact;
    }

    /**
     * Separating-axis test of polygon bodyA against circle bodyB, using the polygon's edge axes
     * plus the axis toward the nearest vertex. The circle projects to centre ± fixedRadius, so a
     * centre at 50 with radius 10 spans [40,60].
     */
    private static ContactPair collidePolygonCircle(Body bodyA,Body bodyB,ContactPair contact){
        Vec2[] worldPointsA=bodyA.getWorldPoints(),axesA=bodyA.getEdgePoints(); bestCost=-1;
        for(int k=0;k<axesA.length;k++){long sep;sep=rangeSeparationOffset(worldPointsA,worldPointsA.length,bodyB.position,bodyB.shape.fixedRadius,axesA[k]);if(sep<0)return null;if(sep<bestCost||bestCost==-1){bestCandidates.set(axesA[k]);bestCost=(int)sep;}}
        {int bestDist=bodyB.shape.maxExtent+bodyA.shape.maxExtent;for(int k=0;k<worldPointsA.length;k++){relVec.setDifference(worldPointsA[k],bodyB.position);int dist;if((dist=relVec.length())<bestDist){bestDist=dist;bestProbe.set(relVec);}}bestProbe.normalize();
        long sep;sep=rangeSeparationOffset(worldPointsA,worldPointsA.length,bodyB.position,bodyB.shape.fixedRadius,bestProbe);if(sep<0)return null;if(sep<bestCost||bestCost==-1){bestCandidates.set(bestProbe);bestCost=(int)sep;}}
        // Orients the normal from bodyB toward bodyA and copies it before chooseSupport and
        // finishSingleSide use bestCandidates.
        tmpAccum.setDifference(bodyB.getPosition(),bodyA.getPosition());if(bestCandidates.dot(tmpAccum)>0)bestCandidates.negate();altCandidates.set(bestCandidates);
        contact=obtainPair(contact,altCandidates,bodyA,bodyB);
        int countA=chooseSupport(worldPointsA,worldPointsA.length,bestCandidates,pointsA,offsetsA);
        contact=finishSingleSide(contact,bodyB,bestCandidates,countA);return contact;
    }
    /** Reuses the given pair, takes one from the pool, or allocates a new one */
    private static ContactPair obtainPair(ContactPair contact,Vec2 normal,Body firstBody,Body secondBody){
        // A pooled pair gets its impulses zeroed by clearState and its pool slot nulled. A reused
        // stored pair only gets invalidate, so its accumulated impulses carry over.
        if(contact==null){if(World.poolCount>0){contact=World.pool[--World.poolCount];World.pool[World.poolCount]=null;contact.clearState();contact.reset(normal,firstBody,secondBody);}else{contact=new ContactPair(normal,firstBody,secondBody);}} else {contact.invalidate();contact.reset(normal,firstBody,secondBody);}
        return contact;
    }
    /**
     * Depth for one support point in the two-by-two case. When swapped equals isSecond, a ray is
     * cast from the point along the normal for ten times bestCost, and the shortest distance to a
     * crossing with the other shape's edges is returned, or 0 if there is none. Otherwise bestCost
     * is returned.
     */
    private static final int computeSideLimit(Vec2 point,boolean isSecond,Vec2[] axesOther){
        if(swapped==isSecond){Vec2 offset;offset=offsetVec;offset.set(point);if(isSecond){offset.addScaled(altCandidates,bestCost*10);}else{offset.addScaled(bestCandidates,bestCost * 10);}Vec2 cur=tmpVec,diff=tmpVecAlt;int best=-1;int prev=axesOther.length-1;for(int idx=0;idx<axesOther.length;idx++){if(Vec2.segmentIntersection(axesOther[idx],axesOther[prev],point,offset,cur)){diff.set(point);diff.subtract(cur);int len=diff.length();if(best==-1||best>len){best=len;}}prev=idx;}
        if(best<=0)return 0;return best;}else{return bestCost;}
    }
    /**
     * Count 1 means one vertex of the first point set touches and is passed with swapped true.
     * Count 2 means an edge faces the circle, so the contact is the circle's surface point along
     * the reversed normal; that negation also changes the caller's bestCandidates.
     */
    private static ContactPair finishSingleSide(ContactPair contact,Body sideBody,Vec2 normal,int count){
        if(count==1){contact.setFirstPoint(pointsA[0],bestCost,true); return contact;}
        if(count==2){normal.negate();offsetVec.set(sideBody.position);offsetVec.addScaled(normal,-sideBody.shape.fixedRadius);contact.setFirstPoint(offsetVec,bestCost,false); return contact;}
        return null;
    }
    /**
     * A vertex against a face uses that vertex with depth bestCost; two points on each side are
     * clipped to their overlapping range along the perpendicular.
     */
    private static ContactPair applyPairLimits(ContactPair contact,Vec2 normal,int countA,int countB,Vec2[] axesA,Vec2[] axesB) {
        if(countA==1&&countB==2){contact.setFirstPoint(pointsA[0],bestCost,true);return contact;}
        if(countA==2&&countB==1){contact.setFirstPoint(pointsB[0],bestCost,false);return contact;}
        // Orders each side's two support points by their cross product with the normal.
        if(countA==2&&countB==2){int idxA=0,idxB=0;minA=maxA=pointsA[0].cross(normal);{long proj=pointsA[1].cross(normal);if(minA>proj){minA=proj;idxA=1;}else if(maxA<proj){maxA=proj;}}minB=maxB=pointsB[0].cross(normal);{long proj=pointsB[1].cross(normal); if(minB>proj){minB=proj;idxB=1;}else if(maxB<proj){maxB=proj;}}
            // The upper point comes from the side with the smaller maximum and the lower point
            // from the side with the larger minimum, each depth lowered by its chooseSupport
            // offset. Example: A spanning 0..100 and B spanning 40..150 use A's upper point and
            // B's lower point.
            if(maxA<maxB){int lim=computeSideLimit(pointsA[1-idxA],true,axesB);contact.setFirstPoint(pointsA[1-idxA],lim-offsetsA[1-idxA],true);}else{int lim=computeSideLimit(pointsB[1-idxB],false,axesA);contact.setFirstPoint(pointsB[1-idxB],lim-offsetsB[1-idxB],false);}
            if(minA<minB){int lim=computeSideLimit(pointsB[idxB],false,axesA);contact.setSecondPoint(pointsB[idxB],lim-offsetsB[idxB],false);}else{int lim=computeSideLimit(pointsA[idxA],true,axesB);contact.setSecondPoint(pointsA[idxA],lim-offsetsA[idxA],true);}
            return contact;}return null;}
    /**
     * Returns the overlap of both sets' projections on axis, or -1 when they are apart; touching
     * sets give 0. Example: A spans [0,100] and B spans [80,200], so the gaps are -200 and -20 and
     * the result is 20.
     */
    private static long rangeSeparation(Vec2[] pointsA, int countA, Vec2[] pointsB, int countB, Vec2 axis) {
        minA = maxA = pointsA[0].dot(axis); long proj; int idx = 1;
        for (; idx < countA; idx++) if ((proj = pointsA[idx].dot(axis)) < minA) { minA = proj; } else if (proj > maxA) { maxA = proj; }
        minB = maxB = pointsB[0].dot(axis);
        for (idx = 1; idx < countB; idx++) if ((proj = pointsB[idx].dot(axis)) < minB) { minB = proj; } else if (proj > maxB) { maxB = proj; }
        long gapA = minA - maxB,gapB = minB - maxA;
        if (gapA > 0 || gapB > 0) return -1; return gapA > gapB ? -gapA : -gapB;
    }
    /**
     * Same as rangeSeparation, except the second set is the interval center ± offset along the
     * axis.
     */
    private static long rangeSeparationOffset(Vec2[] pointsA, int countA, Vec2 center, int offset, Vec2 axis) {
        minA = maxA = pointsA[0].dot(axis); long proj; int idx = 1;
        for (; idx < countA; idx++) if ((proj = pointsA[idx].dot(axis)) < minA) { minA = proj; } else if (proj > maxA) { maxA = proj; }
        minB = center.dot(axis) - offset;maxB = center.dot(axis) + offset;
        long gapA = minA - maxB,gapB = minB - maxA;
        if (gapA > 0 || gapB > 0) return -1; return gapA > gapB ? -gapA : -gapB;
    }
    /**
     * Finds the two smallest projections and keeps the second only within max(1024, bestCost) of
     * the first. Example: projections 100, 600 and 5000 with bestCost 300 give threshold 1024; 600
     * < 1124, so it returns 2 with offset 500. Because pointsA[1] is read directly, count must be
     * at least 2.
     */
    private static int chooseSupport(Vec2[] pointsA, int count, Vec2 axis, Vec2[] out, int[] offsets){
        long mn = pointsA[0].dot(axis),next = pointsA[1].dot(axis); long dk; int first = 0,sec = 1,k = 2;
        if (next < mn){dk = mn;mn = next;next = dk;first = 1;sec = 0;}
        for (; k < count; k++){if ((dk = pointsA[k].dot(axis)) < mn){sec = first;next = mn;first = k;mn = dk;}else if (dk < next){sec = k;next = dk;}}
        offsets[0] = 0;out[0] = pointsA[first]; int thr = Math.max(1024,bestCost);
        if (next < mn + thr){offsets[1] = (int)(next - mn);out[1] = pointsA[sec];return 2;}return 1;}
}
